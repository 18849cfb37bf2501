// Stand-in for the Facebook SDK's login result: carries nothing here (the new token is already the
// current AccessToken when a callback gets it).
package com.facebook.login;

public class LoginResult {
}
