package com.synero.module.retrofit.exception;

/**
 * The access token has expired and must be refreshed before the request is tried again
 * (see ProxyHandler).
 */
public class TokenInvalidException extends RuntimeException {
}
