// Stand-in for the trade SDK's Environment (outside code that no registry may serve here).
package com.alibaba.baichuan.trade.common;

public enum Environment { ONLINE, PRE, TEST }
