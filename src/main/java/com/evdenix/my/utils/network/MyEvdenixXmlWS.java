/*
 * XML flavour of the web-service base class. It wraps one XML request object, sets its timeout and
 * forwards each of that request's events into the base-class handlers, so progress, error alerts
 * and listeners behave as defined there. Each call to request sets fresh default headers and sends
 * the URL built from the action and arguments. On success the raw response is read back from the
 * same request object.
 */
package com.evdenix.my.utils.network;

import android.content.Context;

import com.lorenzostanco.utils.Request;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Esegue l'interazione con i WS XML, inviando gli header di default.
 */
public class MyEvdenixXmlWS extends MyEvdenixWS<Document> {

    /**
     * One request object per instance, so cancel and the raw response always refer to the latest
     * send.
     */
    private Request.XML ws = new Request.XML();


    public MyEvdenixXmlWS(Context context) {
        // Each flag left out of a shorter constructor defaults to true: overlay, error alert and
        // logout kick.
        this(context, true, true, true);
    }

    public MyEvdenixXmlWS(Context context, boolean defaultProgressOverlay) {
        this(context, defaultProgressOverlay, true, true);
    }

    public MyEvdenixXmlWS(Context context, boolean defaultProgressOverlay,
                            boolean defaultErrorAlert) {
        this(context, defaultProgressOverlay, defaultErrorAlert, true);
    }

    public MyEvdenixXmlWS(Context context, boolean defaultProgressOverlay,
                            boolean defaultErrorAlert, boolean defaultLogoutKick) {
        super(context, defaultProgressOverlay, defaultErrorAlert, defaultLogoutKick);

        this.ws.setTimeout(MyEvdenixWS.DEFAULT_TIMEOUT);
        // Events go into this instance's overrides rather than straight to listeners, so the
        // base-class default handling runs before listeners are told.
        this.ws.addEventListener(new Request.IEventListener<Document>() {
            @Override
            public void onRequest(String address) {
                MyEvdenixXmlWS.this.onRequest(address);
            }

            @Override
            public void onCancel(String address) {
                MyEvdenixXmlWS.this.onCancel(address);
            }

            @Override
            public void onComplete(String address) {
                MyEvdenixXmlWS.this.onComplete(address);
            }

            @Override
            public void onSuccess(String address, Document data) {
                MyEvdenixXmlWS.this.onSuccess(address, data);
            }

            @Override
            public void onError(String address, String code, String errorMsg) {
                MyEvdenixXmlWS.this.onError(address, code, errorMsg);
            }
        });
    }


    public MyEvdenixXmlWS request(String action, Map<String, String> args) {
        // A new header map on each call, so the auth token reflects the login state at the moment
        // of sending.
        Map<String, String> headers = new HashMap<>();
        putHeaders(headers);
        ws.setRequestHeaders(headers);
        ws.send(getURL(action, args).toString());

        // Returns this so calls can be chained.
        return this;
    }


    @Override
    public void cancel() {
        ws.cancel();
    }


    @Override
    protected String getWSRawResponse() {
        return ws.getRawResponse();
    }
}
