/* Replacement for Tencent COS (cosxml): only the members the project calls. */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
