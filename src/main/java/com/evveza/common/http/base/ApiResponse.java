package com.evveza.common.http.base;

/**
 * The server's answer envelope: {"code":0,"msg":"ok","data":...}. A code of 0 is a success; any
 * other code is a failure whose text is in msg. When parsed without a type (raw ApiResponse),
 * data holds Gson's plain tree: a Map for an object, a List for an array, a Double for a number,
 * a String or a Boolean.
 */
public class ApiResponse<T> {

    /** Code ApiEngine gives a request that got no answer (I/O error, unreachable server). */
    public static final int CODE_NETWORK_ERROR = -1;
    /** Code ApiEngine gives an answer that is not a JSON envelope. */
    public static final int CODE_PARSE_ERROR = -2;

    /** Also read as a field (ChapterApi.downloadBdTtsGzip's callers). */
    public int code;
    private String msg;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
