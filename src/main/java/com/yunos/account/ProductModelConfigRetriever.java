/*
 * Loads a device model configuration from an XML file on the system partition and keeps it as a
 * ModelConfig. getInstance creates the single shared instance, and its constructor opens the file,
 * parses it with DOM and walks each item element. From each item it copies the components list,
 * service brand, network detect timeout, service phone and welcome page flag onto one ModelConfig
 * that starts from defaults. getConfig() then returns that result, or null when the file could not
 * be opened or parsed or held no item.
 */
package com.yunos.account;

import android.content.Context;

import com.yunos.account.lib.Config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProductModelConfigRetriever {
	private static final String TAG = "ProductModelConfigRetriever";

	/**
	 * Created lazily by getInstance and shared by every caller in the process.
	 */
	private static ProductModelConfigRetriever mInstance;
	private static final String mXmlFile = "/system/etc/aliguide.conf";
	private DocumentBuilderFactory mFactory;
	private DocumentBuilder mBuilder;
	private Document mDocument;

	private ModelConfig mConfig;

	/**
	 * Double-checked creation locked on the file path string constant; after the first call the
	 * argument has no effect and the same instance is returned.
	 */
	public static ProductModelConfigRetriever getInstance(Context context) {
		if (mInstance == null) synchronized (mXmlFile) {
			if (mInstance == null) {
				mInstance = new ProductModelConfigRetriever(context);
			}
		}
		return mInstance;
	}

	/**
	 * If the file cannot be opened, the failure is only printed and logged, and mConfig stays
	 * null.
	 */
	private ProductModelConfigRetriever(Context ctx) {
		mFactory = DocumentBuilderFactory.newInstance();
		try {
			mBuilder = mFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		InputStream is = null;
		try {
			is = new FileInputStream(mXmlFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (is == null)
			Config.Logger.warn(TAG, "open raw resource: model_configs.xml fail");
		else
			parseXml(is);
	}

	/**
	 * Returns true only when both parsing and getConfig finish without a SAX or I/O error; the
	 * finally block closes the stream on every path and logs a close failure rather than throwing
	 * it.
	 */
	private boolean parseXml(InputStream is) {
		try {
			try {
				mDocument = mBuilder.parse(is);
				mConfig = getConfig(mDocument);
				return true;
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e2) {
					Config.Logger.warn(TAG, "close FileInputStream failed : " + e2);
				}
			}
		}
		return false;
	}

	/**
	 * Reads the first items element and merges every item child into a single ModelConfig, so each
	 * later item overwrites the fields it supplies: two items with timeouts 5000 and 8000 yield
	 * 8000. An item whose components text is missing or empty is skipped entirely, including its
	 * other fields. Optional fields that are absent, empty or malformed keep the earlier value.
	 */
	private ModelConfig getConfig(Document doc) {
		Element rootElement = (Element) doc.getElementsByTagName("items")
				.item(0);

		NodeList nodes = rootElement.getElementsByTagName("item");

		// With no item children the result is null rather than a default ModelConfig.
		if (nodes.getLength() == 0) {
			return null;
		} else {
			ModelConfig productModel = null;
			productModel = new ModelConfig();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element itemNode = (Element) nodes.item(i);
				String product_model = null;
				try {
					product_model = itemNode.getElementsByTagName("components")
							.item(0).getFirstChild().getNodeValue();
					if (product_model.length() == 0) {
						Config.Logger.debug(TAG, "discard item for getting empty product_model");
						continue;
					}
					// remove space, tab, return flag, and enter in string
					Pattern p = Pattern.compile("\\s*|\t|\r|\n");
					Matcher m = p.matcher(product_model);
					product_model = m.replaceAll("");
					productModel.setPackageList(product_model.trim());
				} catch (Exception e) {
					Config.Logger.debug(TAG, "discard item for getting product_model error");
					continue;
				}

				/*** service brand */
				try {
					String serviceBrand = itemNode
							.getElementsByTagName("service_brand").item(0)
							.getFirstChild().getNodeValue();
					productModel.setServiceBrandName(serviceBrand.trim());
				} catch (Exception e) {
					Config.Logger.debug(TAG, "ignore serviceBrand for product_model: "
							+ product_model);
				}

				/** wifiTimeout */
				try {
					String detect_network_timeout = itemNode
							.getElementsByTagName("detect_network_timeout")
							.item(0).getFirstChild().getNodeValue();
					// Integer.valueOf throws NumberFormatException on non-numeric text, and the
					// catch turns that into keeping the previous timeout.
					productModel.setDetectWifiTimeout(Integer
							.valueOf(detect_network_timeout.trim()));
				} catch (Exception e) {
					Config.Logger.debug(TAG, "ignore detect_network_timeout for product_model: "
							+ product_model);
				}

				/** servicePhone */
				try {
					String service_phone = itemNode
							.getElementsByTagName("service_phone").item(0)
							.getFirstChild().getNodeValue();
					productModel.setServicePhone(service_phone.trim());
				} catch (Exception e) {
					Config.Logger.debug(TAG, "ignore service_phone for product_model: "
							+ product_model);
				}

				/** whether uses a welcome page */
				try {
					String welcome_page = itemNode
							.getElementsByTagName("welcome_page").item(0)
							.getFirstChild().getNodeValue();
					// Anything other than "false" in any letter case enables the welcome page, so
					// "no" or "0" still yields true; only a missing or empty element keeps the
					// previous value.
					productModel.setWelcomePage(!Boolean.FALSE
							.toString().equalsIgnoreCase(welcome_page.trim()));
				} catch (Exception e) {
					Config.Logger.debug(TAG, "ignore welcome_page for product_model: "
							+ product_model);
				}
				Config.Logger.debug(TAG, "use productModel:\u3000" + productModel);
			}
			return productModel;
		}
	}

	/**
	 * Returns the config built at construction; this is null if the file was absent, could not be
	 * parsed or had no item.
	 */
	public ModelConfig getConfig() {
		return mConfig;
	}

	/**
	 * Configuration read from the product model file; the package list is
	 * given as "|"-separated entries.
	 */
	public class ModelConfig {

		/**
		 * Splits on a literal "|", escaped because split takes a regex; null clears the list.
		 * Interior empty entries are kept, so "a||b" yields ["a","","b"], while trailing empty
		 * ones are dropped.
		 */
		public void setPackageList(String packageString) {
			if (packageString != null) {
				itemInfoList = packageString.split("\\|");
			} else
				itemInfoList = null;
		}

		int detectWifiTimeout;
		String servicePhone;
		String serviceBrandName;
		boolean welcomePage;
		String[] itemInfoList;

		/**
		 * These defaults apply to any field that no item supplies: no package list, a detect
		 * timeout of 15000, a fixed service phone and brand, and no welcome page.
		 */
		public ModelConfig() {
			this.setPackageList(null);
			this.setDetectWifiTimeout(15 * 1000);
			this.setServicePhone("0000-0000 0000");
			this.setServiceBrandName("YunOS");
			this.setWelcomePage(false);
		}

		public int getDetectWifiTimeout() {
			return detectWifiTimeout;
		}

		public void setDetectWifiTimeout(int detectWifiTimeout) {
			this.detectWifiTimeout = detectWifiTimeout;
		}

		public boolean isWelcomePage() {
			return welcomePage;
		}

		public void setWelcomePage(boolean welcomePage) {
			this.welcomePage = welcomePage;
		}

		public String getServicePhone() {
			return servicePhone;
		}

		public void setServicePhone(String servicePhone) {
			this.servicePhone = servicePhone;
		}

		public String getServiceBrandName() {
			return serviceBrandName;
		}

		public void setServiceBrandName(String serviceBrandName) {
			this.serviceBrandName = serviceBrandName;
		}

		public String[] getItemInfoList() {
			return itemInfoList;
		}
	}

}
