package com.zalrelin.crm.network.response;

/**
 * 图片文件响应结果
 */
public class BaseUploadResponse extends BaseResponse {
}
