/* Replacement for Tencent COS (cosxml): only the members the project calls. */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
