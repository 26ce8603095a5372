/*
 * Extracts description images from a detail-page HTML fragment. The fragment is first wrapped with
 * a zero-margin body style, a caller-supplied prefix and a head block. It is then parsed as XML by
 * the standard DOM parser, and each img element with a usable src becomes a DescImage carrying src
 * and align. Child nodes are only logged, and any failure while parsing or reading makes the whole
 * call return null.
 */
package com.zalriria.android.tvdetail_full.util;

import android.text.TextUtils;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_full.bean.DescImage;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DetailHtmlParser {

    private static final String TAG = "DetailHtmlParser";

    //解析详情图片html
    public static List<DescImage> parseDescImageHtml(String path, String chaodifan) {
        String modifyStr = null;
        // chaodifan is inserted right after the body's opening tag, ahead of the original content.
        modifyStr = clearHtmlBodyMarginPadding(path, chaodifan);
        List<DescImage> list = new ArrayList<>();
        if (modifyStr == null) {
            return null;
        }
        StringReader sr = null;
        InputSource is = null; //待解析
        try {
            // The DOM parser needs well-formed XML, so unclosed tags in the input throw and end in
            // null. An empty input becomes "" and fails the same way.
            sr = new StringReader(modifyStr);
            is = new InputSource(sr);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);

            NodeList nodeList = doc.getElementsByTagName("img");
            TvBuyLog.i(TAG, "一共有" + nodeList.getLength() + "张图");
            for (int i = 0; i < nodeList.getLength(); i++) {
                TvBuyLog.i(TAG, "=================下面开始遍历第" + (i + 1) + "张图的内容=================");
                Node node_person = nodeList.item(i);
                NamedNodeMap nnm = node_person.getAttributes();
                TvBuyLog.i(TAG, "第 " + (i + 1) + "张图共有" + nnm.getLength() + "个属性");
                DescImage descImage = new DescImage();
                for (int j = 0; j < nnm.getLength(); j++) {
                    Node n = nnm.item(j); // 取得该标识属性。
                    String name = n.getNodeName(); // 属性名称
                    String value = n.getNodeValue();
                    // Stops reading this element's remaining attributes, so any src or align that
                    // the map lists after usemap is never set.
                    if (name.equals("usemap")) {
                        break;
                    }
                    if (name.equals("src")) {
                        // A src containing ".gif" is neither set nor logged, so the image is left
                        // out of the list below.
                        if (value.contains(".gif")) {
                            continue;
                        }
                        descImage.setSrc(value);
                    }
                    if (name.equals("align")) {
                        descImage.setAlign(value);
                    }
                    TvBuyLog.i(TAG, "属性名：" + name);
                    TvBuyLog.i(TAG, "--属性值" + value);
                }
                // Only images whose src was set are kept; having an align alone is not enough.
                if (!StringUtil.isEmpty(descImage.getSrc())) {
                    list.add(descImage);
                }
                NodeList nodeList_child = node_person.getChildNodes();
                TvBuyLog.i(TAG, "第" + (i + 1) + "张图共有" + nodeList_child.getLength() + "个子节点");
                // Child nodes are read only for logging and do not change the result.
                for (int j = 0; j < nodeList_child.getLength(); j++) {
                    Node n = nodeList_child.item(j);
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        //只读取值为元素的节点
                        TvBuyLog.i(TAG, "第" + (j + 1) + "个节点的节点名：" + nodeList_child.item(j).getNodeName());
                        TvBuyLog.i(TAG, "--节点值是：" + n.getTextContent());
                    }
                }
                TvBuyLog.i(TAG, "======================结束遍历第" + (i + 1) + "张图的内容=================");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 清除html中body的默认边距
     * @param html html字符串
     * @return 去除边距后的html字符串
     */
    private static String clearHtmlBodyMarginPadding(String html , String chaodifan) {
        //可能还要处理html缺少<html><boby>标签的情况
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String finalHtml;
        // Only the exact lowercase "<body>" matches, and replace changes every occurrence. A body
        // tag with attributes falls to the else branch, which prepends a second opening body tag.
        if(html.indexOf("<body>") >= 0) {
            finalHtml = html.replace("<body>", "<body style='margin:0px;padding:0px;background-color:white;'>" + chaodifan);
        } else {
            finalHtml =     "<body style='margin:0px;padding:0px;background-color:white;'>" + chaodifan+html;
        }
        // The meta elements have explicit closing tags so that the result can still parse as XML
        // in parseDescImageHtml.
        String headString = "<meta name='viewport' content='width=790'></meta><meta charset='utf-8'></meta><style>img {vertical-align:bottom;}u {display:inline;}iframe {width:0px;height:0px}</style>";
        // The head block goes inside <head> if there is one, else right after <html>, else at the
        // very front.
        if(finalHtml.indexOf("<head>") != -1) {
            finalHtml = finalHtml.replace("<head>", "<head>" + headString);
        } else if (finalHtml.indexOf("<html>") != -1) {
            finalHtml = finalHtml.replace("<html>", "<html>" + headString);
        } else {
            finalHtml = headString + finalHtml;
        }
        return finalHtml;
    }

}
