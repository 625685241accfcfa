package com.tordatia.junk.bean;

/**
 * A finding checked against the white list (IWhiteInfoManager.isExistInWhiteList).
 */
public class WhiteCheckItem {
}
