// Stand-in for the member SDK's Environment (outside code that no registry may serve here).
package com.ali.auth.third.core.config;

public enum Environment { ONLINE, PRE, TEST }
