/*
 * Holds the encrypted text only; decrypting and parsing it is up to the caller.
 */
package com.synero.module.citycenter.http;

/**
 * Data of the weathers reply: the weather list as AES-encrypted JSON text (see AESUtils).
 */
public class CWeatherAESResult {

    private String items;

    public String getItems() {
        return items;
    }
}
