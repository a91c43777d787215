package com.pelvevo.sdk;

/**
 * 用户界面返回给游戏的结果码。成功类的码为奇数(1,3,5,7)，EasyToReturn 时归并为 1，其余归并为 2。
 */
public enum RetCode {
    login_succeed(1),
    end_error(2),
    start_game(3),
    register_succeed(5),
    visitor_succeed(7);

    private final int code;

    RetCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
