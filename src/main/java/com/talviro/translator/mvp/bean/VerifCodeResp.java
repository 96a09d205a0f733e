/*
 * Serializable holder for a single BizId string, with a getter, a setter and a toString that
 * prints it under the label bizId.
 */
package com.talviro.translator.mvp.bean;

import java.io.Serializable;

public class VerifCodeResp implements Serializable {
    private String BizId;

    public String getBizId() {
        return BizId;
    }

    public void setBizId(String bizId) {
        BizId = bizId;
    }

    @Override
    public String toString() {
        return "DataDTO{" +
                "bizId='" + BizId + '\'' +
                '}';
    }
}
