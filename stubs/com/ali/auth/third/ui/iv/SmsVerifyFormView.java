// Stand-in for the sign-in SDK's SmsVerifyFormView of its online UI (outside code that no registry may
// serve here): the same callbacks as the offline one.
package com.ali.auth.third.ui.iv;

public interface SmsVerifyFormView extends com.ali.auth.third.offline.iv.SmsVerifyFormView {
}
