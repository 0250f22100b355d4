/*
 * Gson fills one of these per reply; T follows from the service method's declared type, e.g.
 * TokenPojo for login.
 */
package com.jalmelio.account.http;

/**
 * 通行证接口统一的返回格式：{"code":200,"message":"...","data":...}，code为200表示成功。
 *
 * @param <T> data的数据类型
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;
}
