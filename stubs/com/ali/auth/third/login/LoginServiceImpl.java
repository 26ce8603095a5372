// Stand-in for the member SDK's login LoginServiceImpl (outside code that no registry may serve here):
// the same sign-in as the offline LoginServiceImpl, under the name the app looks up by reflection.
package com.ali.auth.third.login;

public class LoginServiceImpl extends com.ali.auth.third.offline.login.LoginServiceImpl {
}
