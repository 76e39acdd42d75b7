/*
 * Wraps a response as an error code, a message and a typed payload; success and error build the
 * two usual shapes, and UploadClient treats errno 0 as the only success value.
 */
package com.norrirex.shaishai.entity;

public class ApiResult<T> {

    /**
     * Starts at -1, so an instance never set, or JSON without errno, reads as a failure.
     */
    private int errno = -1;  // 0 means successful
    private String errmsg = "";
    private T data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Null message and data print as empty text, e.g. error(404, null) gives "errno: 404,
        // errmsg: , data: ".
        StringBuilder b = new StringBuilder();
        b.append("errno: ").append(errno).append(", errmsg: ")
         .append(errmsg != null ? errmsg : "")
         .append(", data: ").append(data != null ? data.toString() : "");
        return b.toString();
    }

    public static <V> ApiResult<V> success(V data) {
        ApiResult<V> result = new ApiResult<V>();
        result.setErrno(0);
        result.setErrmsg("");
        result.setData(data);
        return result;
    }

    public static <V> ApiResult<V> error(int errno, String errmsg) {
        ApiResult<V> result = new ApiResult<V>();
        result.setErrno(errno);
        result.setErrmsg(errmsg);
        result.setData(null);
        return result;
    }

}
