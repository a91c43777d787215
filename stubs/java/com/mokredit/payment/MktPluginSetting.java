/*
 * Stand-in for the mokredit payment SDK (com.mokredit.payment.MktPluginSetting): the order handed
 * to MktPayment as an Intent extra.
 */
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String data;

    public MktPluginSetting(String data) {
        this.data = data;
    }
}
