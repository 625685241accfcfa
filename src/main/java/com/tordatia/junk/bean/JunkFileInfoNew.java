package com.tordatia.junk.bean;

/**
 * The junk files the root helper lists in a folder (ISuExec.enumJunkFiles).
 */
public class JunkFileInfoNew {
}
