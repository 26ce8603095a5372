// Stand-in for openbeans' BeanInfo (java.beans for Android; not served here): the properties of a bean class.
package com.googlecode.openbeans;

public interface BeanInfo {
    PropertyDescriptor[] getPropertyDescriptors();
}
