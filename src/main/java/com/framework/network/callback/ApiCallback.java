/*
 * Subclasses implement the four reply handlers. RemoteRepository.request calls exactly one handler
 * per reply or failure and fills disposable in onSubscribe. onSpecialError does nothing unless
 * overridden, so without an override a SPECIAL reply reaches no handler at all.
 */
package com.framework.network.callback;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Receives one request's reply, sorted by the repository: a success with the payload, a business
 * error (bizCode), a gateway error (HTTP status or envelope code), any other failure, or the
 * special reply that carries its data in msg and the payload.
 */
public abstract class ApiCallback<T> {

    /**
     * The running request, so that RequestManager.remove can cancel it.
     */
    public Disposable disposable;

    public abstract void onReqSuccess(T data);

    public abstract void onBizError(String code, String msg);

    public abstract void onGatewayError(String code, String msg);

    public abstract void onOtherError(String code, String msg);

    public void onSpecialError(String code, String msg, T data) {
    }
}
