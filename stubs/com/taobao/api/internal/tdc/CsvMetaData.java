// Stand-in for the TOP SDK's CsvMetaData (outside code that no registry may serve here): the column
// description of a CSV TDC answer, held by CsvTdcResponse; nothing reads its parts.
package com.taobao.api.internal.tdc;

public class CsvMetaData implements java.io.Serializable {
}
