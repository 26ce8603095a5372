// Stand-in for the member SDK's AuthOption (outside code that no registry may serve here).
package com.ali.auth.third.core.config;

public enum AuthOption { NORMAL, H5ONLY }
