// Stand-in for the Baidu face SDK's FaceStatusEnum (com.baidu.idl.face.platform, not served): the
// statuses a detection ends with.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
