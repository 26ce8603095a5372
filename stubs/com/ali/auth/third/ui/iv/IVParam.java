// Stand-in for the sign-in SDK's IVParam of its online UI (outside code that no registry may serve
// here): the same request as the offline one.
package com.ali.auth.third.ui.iv;

public class IVParam extends com.ali.auth.third.offline.iv.IVParam {
}
