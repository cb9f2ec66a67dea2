// Stand-in for the Auth0 Android SDK: a KeyStore encryption failure (never raised by the stand-in).
package com.auth0.android.authentication.storage;

public class CryptoException extends RuntimeException {
}
