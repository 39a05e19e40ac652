/*
 * Empty implementation of the first-login model, holding no state.
 */
package com.lantevio.sdkutil.login.first;

public class FirstLoginModelImpl implements FirstLoginModel {

}
