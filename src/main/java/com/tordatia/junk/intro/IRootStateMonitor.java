package com.tordatia.junk.intro;

/** 
 * root 状态监视
 *
 */
public interface IRootStateMonitor {
    /**
     * There are three allow states, so comparing against STATE_RESULT_ALLOW alone misses the other
     * two.
     */
    int STATE_QUERYING = 1;
    int STATE_RESULT_DENY = 2;
    int STATE_RESULT_ALLOW = 3;
    int STATE_RESULT_ALLOW_AUTO = 4;
    int STATE_RESULT_ALLOW_MANUAL = 5;

    boolean isStateSuccess(int state);

    /**
    * @MethodName: register
    * @Description: 注册
    * @param cb
    */
    void register(IOverallRootStateObserver cb);

    /**
    * @MethodName: unregister
    * @Description: 解除注册
    * @param cb
    */
    void unregister(IOverallRootStateObserver cb);
}
