// Stand-in for the statistic SDK's CT control types (outside code that no registry may serve here).
package com.taobao.statistic;

public enum CT { Button, ListItem, Image, Text, Other }
