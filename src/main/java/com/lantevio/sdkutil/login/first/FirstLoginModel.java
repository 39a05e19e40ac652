/*
 * Empty model contract for the first-login screen; it declares no operations.
 */
package com.lantevio.sdkutil.login.first;

public interface FirstLoginModel {

}
