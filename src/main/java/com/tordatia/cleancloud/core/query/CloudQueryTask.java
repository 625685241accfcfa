/*
 * Declares the contract for a task that queries a remote service in batches, along with the plain
 * holders it exchanges. Each parameter travels in a QueryItem, and that item's QueryResult carries
 * a code, a message and data. queryBatch and submitBatch both take a collection of parameters and
 * a callback. The callback is asked through isCancelled, and it is told of batch results and
 * status changes. QueryState and QueryStatus are bare integer constant sets with matching values.
 */
package com.tordatia.cleancloud.core.query;

import java.util.Collection;

/**
 * 定义一个通用的云端查询任务接口
 * @param <Param> 查询参数类型
 * @param <Result> 查询结果类型
 */
public interface CloudQueryTask<Param, Result> {
    class QueryState {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
        public static final int FOURTH = 3;
    }
    class QueryStatus {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
        public static final int FOURTH = 3;
    }
    class QueryKey implements Cloneable {
        public String path;
    }

    /**
     * 查询结果
     * @param <Result>
     */
    class QueryResult<Result> implements Cloneable {
        /**
         * A new result starts with code 0 and null data until an implementation fills it.
         */
        public int code = 0;
        public String message = "";
        public Result data = null;

        /* (non-Javadoc)
         * @see java.lang.Object#clone()
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone copies fields one by one, so the copy shares the same data object.
            return super.clone();
        }
    }

    class QueryItem<Param, Result> implements Cloneable {
        /**
         * 当前查询的状态
         */
        public int status;
        /**
         * 查询参数
         */
        public Param param;
        /**
         * 查询结果数据
         */
        public QueryResult<Result> result;
        /**
         * 其他附加数据
         */
        public Object extra;
        /**
         * 是来自缓存的值
         */
        public boolean cached;
        /**
         * 重试次数
         *
         */
        public int retryCount = 0;
        /**
         * Shallow copy: param, result and extra stay shared with the original, so changing the
         * copy's result also changes the original's, while status, cached and retryCount are
         * copied by value.
         */
        public QueryItem<Param, Result> copy() throws CloneNotSupportedException {
            return (QueryItem<Param, Result>)super.clone();
        }
        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to copy so both entry points give the same shallow copy.
            return copy();
        }
    }
    public interface QueryCallback<Param, Result> {
        /**
         * 返回某个批量的查询结果
         * @param code 查询的状态码
         * @param items 查询的结果列表
         * @param isLastBatch 是否是最后一个批量查询的结果
         */
        void onBatchResult(int code, Collection<QueryItem<Param, Result>> items, boolean isLastBatch);

        /**
         * 发送请求前查看查询是否应该被取消
         */
        boolean isCancelled();

        /**
         * 查询状态改变
         * @param status
         */
        void onStatusChanged(int status);
    }

    /**
     * 返回查询的名称
     */
    String getName();

    /**
     * 预加载一些数据
     * @param timeout
     */
    int prepare(long timeout, boolean seperate);

    /**
     * 查看一条数据最近时候被查询过？
     * @param path
     */
    boolean isQueried(String path);

    /**
     * 取消该查询
     */
    void cancel();

    Collection<QueryItem<Param, Result>> queryBatch(
            Collection<Param> queryList, boolean waitingResult, QueryCallback<Param, Result> query);

    /**
     * 重置查询任务
     */
    void reset();

    /**
     * 是否启用缓存
     * @param enable
     */
    boolean enableCache(boolean enable);

    /**
     * 批量查询
     * @param queryList
     */
    boolean submitBatch(Collection<Param> queryList, QueryCallback<Param, Result> callback);
}
