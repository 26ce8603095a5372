// Stand-in for fastjson's parser Feature (outside code that no registry may serve here).
package com.alibaba.fastjson.parser;

public enum Feature {
    AllowComment, AllowUnQuotedFieldNames, AllowSingleQuotes, IgnoreNotMatch, OrderedField, SupportNonPublicField
}
