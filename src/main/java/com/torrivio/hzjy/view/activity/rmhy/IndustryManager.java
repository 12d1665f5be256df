/*
 * Holds one list of Post objects in a static field, so any code in the process can add, find,
 * count, read or clear entries without an instance. getList hands out that same list, so changes
 * made through it are seen by every caller.
 */
package com.torrivio.hzjy.view.activity.rmhy;

import java.util.ArrayList;

/**
 * 热门行业管理类
 */

public class IndustryManager {
    // 作为"行业LIST"的缓冲池
    private static ArrayList<Post> mList = new ArrayList<Post>();

    /**
     * 将post添加到mList中
     */
    public static boolean add(Post post) {
        return mList.add(post);
    }

    /**
     * 返回post在mList中的索引
     */
    public static int indexOf(Post post) {
        // Matches by Post.equals and returns -1 when no entry matches.
        return mList.indexOf(post);
    }

    /**
     * 返回索引为location的post
     */
    public static Post get(int location) {
        return mList.get(location);
    }

    /**
     * 返回mList的大小
     */
    public static int size() {
        return mList.size();
    }

    /**
     * 清除mList中的数据
     */
    public static void clear() {
        mList.clear();
    }

    /**
     * 返回mList
     */
    public static ArrayList<Post> getList() {
        return mList;
    }
}
