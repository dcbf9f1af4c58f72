/*
 * Turns an XML print template into one formatted string for a printer, filling {~key} placeholders
 * from a fastjson object. A public getFormatStringFromXML entry point picks the source, either an
 * asset file matched by theme and paper size or a raw XML string. The parser-based overload then
 * walks the nodes, sending text to parseText, repeated rows to parseList and parseListBody, and QR
 * codes to parseQrCode. All output is appended to the shared content buffer, with each styled run
 * written as a backtick-wrapped code of alignment, size and style letters followed by its text.
 * Alignment, size and style are sticky: setFormat keeps them in static fields that carry from one
 * node to the next until a reset node or the end of a string-returning parse clears them.
 */
package com.taobao.diandian.printer.templatemgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.diandian.printer.ConfigMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TemplateXml implements Serializable{

	private static final long serialVersionUID = 1L;
	private int font;
    private String idString;
    private String align;
    private Boolean bold;
    private Boolean dh;
    private Boolean dw;
    private String textString;
	/**
	 * Output buffer that every parse step appends to; each public parse returns its whole text,
	 * including anything appended by earlier calls on this instance.
	 */
	private StringBuffer content = new StringBuffer();
	/**
	 * Outside lists, values come from this root object; inside a list body, each row of the array
	 * named by datasrc fills them instead.
	 */
	private JSONObject jsonObject;//支持json的解析，取text里{~xxx}变量
	private Bitmap mBitmap = null;//支持传入的图片
    /**
     * Needed only by the asset-file overload of getFormatStringFromXML, so SetContext must be
     * called before that overload.
     */
    private Context mContext;
    public final static String XML_ATTR_DATA_SRC_BREAK = "break";
    public void SetContext(Context context){
    	mContext = context;
    }

	/**
	 * Names of template attributes and nodes; node names are matched with equalsIgnoreCase.
	 */
	public final static String XML_ATTR_NAME_ID = "theme";
	public final static String XML_ATTR_NAME_PAPERSIZE = "papersize";
	public final static String XML_ATTR_NAME_FONT = "font";
	public final static String XML_ATTR_NAME_ALIGN = "align";
	public final static String XML_ATTR_NAME_DOUBLEWIDTH = "dw";
	public final static String XML_ATTR_NAME_DOUBLEHEIGHT = "dh";
	public final static String XML_ATTR_NAME_UNDERLINE = "underline";
	public final static String XML_ATTR_NAME_BOLD = "bold";
	public final static String XML_ATTR_NAME_DATASRC = "datasrc";
	public final static String XML_ATTR_NAME_DENYEMPTY = "denyempty";
	public final static String XML_ATTR_NAME_FIXWIDTH = "fixwidth";
	public final static String XML_ATTR_NAME_TABWIDTH = "tabwidth";
	public final static String XML_ATTR_NAME_AUTOBREAK = "autobreak";
	public final static String XML_ATTR_NAME_PADDING = "padding";
	public final static String XML_ATTR_NAME_TALIGN = "talign";
	public final static String XML_NODE_NAME_TEMPLATE = "template";
	public final static String XML_NODE_NAME_TEXT = "text";
	public final static String XML_NODE_NAME_TAB = "tr";
	public final static String XML_NODE_NAME_BREAK = "br";
	public final static String XML_NODE_NAME_CUT = "cut";
	public final static String XML_NODE_NAME_BLANKLINE = "blankline";
	public final static String XML_NODE_NAME_BARCODE = "barcode";
	public final static String XML_NODE_NAME_QRCODE = "qrcode";
	public final static String XML_NODE_NAME_LIST = "list";
	public final static String XML_NODE_NAME_LISTBODY = "listbody";
	public final static String XML_NODE_NAME_LISTHEAD = "listhead";
	public final static String XML_NODE_NAME_LISTFOOT = "listfoot";
	public final static String XML_NODE_NAME_RESET = "reset";
	public final static String XML_NODE_NAME_IMAGE = "image";
	public final static String COLUMN = "|";
	public final static String TAB = "\t";
	public final static String SPACE = " ";
	public final static String STAR = "* * * * * * * * * * * * * * * *";
	public final static String LINE = "- - - - - - - - - - - - - - - -";
	public final static String FEED_DEFAULT = "y";
	public final static String SIZE_DEFAULT = "";
	public final static String ALIGN_DEFAULT = "";
	public final static String STYLE_DEFAULT = "";
	public final static String XML_NAME_QRCODE_DATA_TAG = "tag_printqrcode";
	
	public final static String FEED_LONG = "z";
    public final static String FEED_SHORT = "x";
    /**
     * ENDCMD breaks a line; PREFIX and SUFFIX wrap the alignment, size and style letters that
     * addTextContent writes before each text run, and C_CUT between them marks a cut.
     */
    final public static String ENDCMD = "\n";
    public final static String C_CUT = "~";
    public final static String ALIGN_LEFT = "l";
    public final static String ALIGN_CENTER = "c";
    public final static String ALIGN_RIGHT = "r";
    public final static String STYLE_BOLD = "b";
    public final static String STYLE_BOLDANDITALICS = "bi";
    public final static String STYLE_ITALICS = "i";
    public final static String SIZE_HIGH = "h";//变高
    public final static String SIZE_WIDE = "w";//变宽
    public final static String SIZE_BIG = "t";//变大
    public final static String SINGLESTAR = "*";
    public final static String TRUE = "true";
    public final static String PREFIX = "`";
    public final static String SUFFIX = "`";
    /**
     * A placeholder is written {~key}; setText swaps it for the key's JSON value, or for a tab
     * when the key is tab.
     */
    public final static String SRCTAGSTART = "{~";
    public final static String SRCTAGEND = "}";

    /**
     * Sticky format values, shared by every instance because they are static: setFormat fills a
     * missing attribute from them and then stores the node's value back, and resetFormat clears
     * them to null.
     */
    static String defaultAlign = null;
    static String defaultDw = null;
    static String defaultDh = null;
    static String defaultBold = null;
    static String defaultItalics = null;

	public String getId() {
        return idString;
    }
	public void setId(String id){
		idString = id;
	}
    public String getText() {
        return textString;
    }
    
    /**
     * The cast needs obj to convert to a JSON object, as a bean or map does; the result replaces
     * any earlier object.
     */
    public void setobject(Object obj){
    	jsonObject = (JSONObject) JSON.toJSON(obj);
    }
    
    /**
     * Creates an empty object on first use so callers can add keys before any data has been set.
     */
    public JSONObject getobject(){
    	if(jsonObject == null){
    		jsonObject = new JSONObject();
    	}
    	return jsonObject;
    }
    
    /**
     * Parses the text as a JSON object, replacing any earlier one.
     */
    public void setobject(String jsonString){
    	jsonObject = JSON.parseObject(jsonString);
    }
    
    public void setobject(JSONObject jsonObj){
    	jsonObject = jsonObj;
    }
    
    
    /**
     * Does nothing when no object is set yet; call getobject first to make sure one exists.
     */
    public void addKeyToJsonobject(String key,String value){
    	if(jsonObject != null){
    		jsonObject.put(key, value);
    	}
    }
    
    public void addKeyToJsonobject(JSONObject jObject,String key,String value){
    	if(jObject != null){
    		jObject.put(key, value);
    	}
    }
    
    /**
	 * @param getXml, assets中的xml文件名
	 * @param fontTheme, 从XML返回所需要的文件主题（模板）
	 * @param paperSize, 纸宽
	 * @return 根据主题和纸宽返回XML中的格式化字符串, 参数无效时返回null
	 */
    
    public String getFormatStringFromXML(String getXml, String fontTheme, String paperSize){
		XmlPullParser xmlParser = Xml.newPullParser();
		InputStream xml = null;
		// Both selectors are needed to match template elements; a null one gives null instead of a
		// string.
		if(fontTheme == null || paperSize == null){
		    return null;
		}
		try {
		    // Reads the template file from the app's assets through mContext, which SetContext has
		    // to supply beforehand.
		    xml = mContext.getResources().getAssets().open(getXml);
		    xmlParser.setInput(xml, "utf-8");
		    int eventType = xmlParser.getEventType(); 
		    while(eventType != XmlPullParser.END_DOCUMENT){
		            if(eventType == XmlPullParser.START_TAG) {
		                    String name = xmlParser.getName();
		                    if (name.equalsIgnoreCase(XML_NODE_NAME_TEMPLATE)) {
		                        // theme = * 是默认模板
		                        String idString = xmlParser.getAttributeValue(null, XML_ATTR_NAME_ID);
		                        String paperType = xmlParser.getAttributeValue(null, XML_ATTR_NAME_PAPERSIZE);
		                        // A template matches when its theme equals fontTheme ignoring
		                        // case, is missing, or is *, and its papersize equals paperSize
		                        // ignoring case. The first match in document order wins, so a *
		                        // template placed before a themed one is used for every theme. A
		                        // template with no papersize attribute never matches.
		                        if ((fontTheme.equalsIgnoreCase(idString) || idString==null || "*".equalsIgnoreCase(idString)) && paperSize.equalsIgnoreCase(paperType)) {
		                                // Parses only this template's body up to its closing tag;
		                                // the break then ends the search.
		                                getFormatStringFromXML(xmlParser);
		                                break;
		                        }
		                    }
		            } 
		            eventType = xmlParser.next(); 
		    } 	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
				try {
					if (xml != null) {
						xml.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Clears the sticky format defaults so the next parse does not inherit alignment or styles
		// from this one. If nothing matched or parsing failed, the returned text is whatever the
		// buffer already held.
		resetFormat();
		return content.toString();
	}
    
    /**
     * Parses a template given as XML text, with no theme or paper-size selection.
     */
    public String getFormatStringFromXML(String xmlString){
		XmlPullParser xmlParser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			xmlParser.setInput(is, "utf-8");
			xmlParser.getEventType();
			// Walks from the document start, so output ends at the first closing template tag or
			// at the end of the text.
			getFormatStringFromXML(xmlParser);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}finally {
			// 关闭输入流
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		resetFormat();
		return content.toString();
	}
    
    /**
     * Handles a list node. It decides once, from datasrc and denyempty, whether the list has data,
     * then walks the children until the closing list tag. With no data, every child start tag is
     * ignored, so head, body and foot all vanish. With an empty array and denyempty not true,
     * dataSize is 0, so head and foot still print but the body adds nothing.
     */
    private void parseList(XmlPullParser xmlParser, List<FormatString> fs) throws XmlPullParserException, IOException{
    	int dataSize = 0;
    	Boolean emptyData = false;
    	String ds = xmlParser.getAttributeValue(null,XML_ATTR_NAME_DATASRC);
		String denyEmptyData = xmlParser.getAttributeValue(null,XML_ATTR_NAME_DENYEMPTY);
    	if (ds == null) {
			emptyData = true;
		} else if (jsonObject == null || jsonObject.getJSONArray(ds) == null) {
			emptyData = true;
		}else {
			// dataSize is the number of times the body will be repeated.
			dataSize= jsonObject.getJSONArray(ds).size();
			if (dataSize == 0 && "true".equals(denyEmptyData)) {
				emptyData = true;
			}
		}
    	int eventType = xmlParser.next();
        while(eventType != XmlPullParser.END_DOCUMENT) {
            switch(eventType) { 
            case XmlPullParser.START_TAG:
            	// The loop still runs to consume the skipped children, so the parser ends on the
            	// closing list tag.
            	if (emptyData) {//数据为空或没有传递数据，跳过list
				}else {
					String name = xmlParser.getName();
                	if (name.equalsIgnoreCase(XML_NODE_NAME_TEXT)) {
						// Text directly inside a list is filled from the root object, not from a
						// row.
						parseText(fs, xmlParser,true);
					}
                	if (name.equalsIgnoreCase(XML_NODE_NAME_LISTHEAD)) {
    					parseListTag(xmlParser, fs, XML_NODE_NAME_LISTHEAD);
    				}
                	if (name.equalsIgnoreCase(XML_NODE_NAME_LISTFOOT)) {
    					parseListTag(xmlParser, fs, XML_NODE_NAME_LISTFOOT);
    				}
                	if (name.equalsIgnoreCase(XML_NODE_NAME_LISTBODY)) {
    					parseListBody(xmlParser, ds, fs, dataSize);
    				}
                	if (name.equalsIgnoreCase(XML_NODE_NAME_BREAK)){
    					content.append(ENDCMD);
    				}
                	if (name.equalsIgnoreCase(XML_NODE_NAME_RESET)) {
						resetFormat();
					}
				}
            	break;
            case XmlPullParser.END_TAG:
            	String endname = xmlParser.getName();
            	if (endname.equalsIgnoreCase(XML_NODE_NAME_LIST)) {
					return;
				}
            	break;
            default:
                    break;  
            }  
            eventType = xmlParser.next();  
        }  
	}
    
    /**
     * Collects the body's text and break nodes as unfilled templates, then at the closing listbody
     * tag writes them once per row. For example, a body of text {~name} then br, with rows name A
     * and name B and default formats, gives `l`A, a line break, `l`B and another line break.
     */
    private void parseListBody(XmlPullParser xmlParser, String ds, List<FormatString> fs, int dataSize) throws XmlPullParserException, IOException{
    	List<FormatString> bodyFs = new ArrayList<FormatString>();
    	int eventType = xmlParser.next();
        while(eventType != XmlPullParser.END_DOCUMENT) {  
            switch(eventType) { 
            case XmlPullParser.START_TAG:       
            	String name = xmlParser.getName();
            	if (name.equalsIgnoreCase(XML_NODE_NAME_TEXT)) {
            		// flag false keeps the raw text so each row can fill it later; the format is
            		// captured now from the sticky defaults in effect at this point of the parse.
            		parseText(bodyFs, xmlParser, false);
				}

            	if (name.equalsIgnoreCase(XML_NODE_NAME_BREAK)) {
					parseBr(bodyFs);
				}
            	if (name.equalsIgnoreCase(XML_NODE_NAME_RESET)) {
					resetFormat();
				}
            	break;
            case XmlPullParser.END_TAG:
            	String endname = xmlParser.getName();
            	if (endname.equalsIgnoreCase(XML_NODE_NAME_LISTBODY)) {
            		// One FormatString is reused for every row and template; setFormat overwrites
            		// align, size, style and br each time, so the newline check always sees the
            		// current template's value.
            		FormatString tempFS = new FormatString();
					for (int i = 0; i < dataSize; i++) {
						for (int j = 0; j < bodyFs.size(); j++) {
							FormatString fString = bodyFs.get(j);
		   					setFormat(tempFS, fString);
		   					// Fills placeholders from row i of the datasrc array; passing fString
		   					// makes the padding use that template's fixwidth and talign.
		   					tempFS.text = setText(fString.text,ds,i,fString);
		   					if("newline".equals(tempFS.br)){
		   						content.append(ENDCMD);
		   					}else {
		   						addTextContent(tempFS);
		   					}
						}
					}
					bodyFs.clear();
					return;
				}
            	break;
            default:
                    break;  
            }  
            eventType = xmlParser.next();  
        }  
	}
	
    /**
     * Walks a listhead or listfoot node until its own closing tag, writing text filled from the
     * root object straight to the buffer, once whatever the number of rows.
     */
    private void parseListTag(XmlPullParser xmlParser, List<FormatString> fs, String nodeTag) throws XmlPullParserException, IOException{
		int eventType = xmlParser.next();
        while(eventType != XmlPullParser.END_DOCUMENT) {  
            switch(eventType) { 
            case XmlPullParser.START_TAG:       
            	String name = xmlParser.getName();
            	if (name.equalsIgnoreCase(XML_NODE_NAME_TEXT)) {
            		parseText(fs, xmlParser,true);
				}
            	if (name.equalsIgnoreCase(XML_NODE_NAME_BREAK)) {
					content.append(ENDCMD);
				}
            	if (name.equalsIgnoreCase(XML_NODE_NAME_RESET)) {
					resetFormat();
				}
            	break;
            case XmlPullParser.END_TAG:
            	String endname = xmlParser.getName();
            	if (endname.equalsIgnoreCase(nodeTag)) {
					return;
				}
            	break;
            default:
                    break;  
            }  
            eventType = xmlParser.next();  
        }  
		
	}
	
	/**
	 * Walks template nodes from the parser's current position until a closing template tag or the
	 * end of the document. It appends output for text, br, cut, list, reset and qrcode nodes and
	 * ignores other tag names. Parse errors are printed, and the buffer as built so far is
	 * returned.
	 */
	public String getFormatStringFromXML(XmlPullParser xmlParser){
		List<FormatString> fs = new ArrayList<FormatString>();

		// Clears any bitmap left from an earlier render before the new template is walked.
		setBitmap(null);
		
		int eventType;
		try {
			eventType = xmlParser.next();
			 while(eventType != XmlPullParser.END_DOCUMENT) { 
	             switch(eventType) { 
	             case XmlPullParser.START_TAG:       
	            	 String name = xmlParser.getName();
	                 if (name.equalsIgnoreCase(XML_NODE_NAME_TEXT)) {
	 					parseText(fs, xmlParser,true);
	 				}
	                 if (name.equalsIgnoreCase(XML_NODE_NAME_BREAK)) {
	 					content.append(ENDCMD);
	 				}
	                 if (name.equalsIgnoreCase(XML_NODE_NAME_CUT)) {
		 				// A cut starts a new line and then writes the backtick-wrapped ~ code.
		 				content.append(ENDCMD).append(PREFIX).append(C_CUT).append(SUFFIX);
		 			}
	                 if (name.equalsIgnoreCase(XML_NODE_NAME_LIST)) {
	 					parseList(xmlParser, fs);
	 				}
	                 if (name.equalsIgnoreCase(XML_NODE_NAME_RESET)) {
	 					resetFormat();
	 				}
	                 if (name.equalsIgnoreCase(XML_NODE_NAME_QRCODE)) {
	                	 parseQrCode(xmlParser);
	                 }
	                 break;   
	             case XmlPullParser.END_TAG:
	            	 if (xmlParser.getName().equalsIgnoreCase(XML_NODE_NAME_TEMPLATE)) {
						return content.toString();
					}
	            	 break;
	             default:  
	                  break;  
	             }  
	             eventType = xmlParser.next();  
			 }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return content.toString();
	}

	/**
	 * Records a body line break as an entry with br set to newline, which parseListBody turns into
	 * a line break for each row.
	 */
	private void parseBr(List<FormatString> fs) {
		FormatString tempFS = new FormatString();
		tempFS.br = "newline";
    	fs.add(tempFS);
		
	}
    
    /**
     * Reads one text node's format and content; nextText consumes the node through its closing
     * tag. With flag true, the text is filled from the root object and written now, followed by a
     * line break when autobreak is true. With flag false, it is stored unfilled in fs for a list
     * body.
     */
    private void parseText(List<FormatString> fs, XmlPullParser xmlParser, Boolean flag) throws XmlPullParserException, IOException{
    	FormatString tempFS = new FormatString();
    	
    	String denyEmptyData = xmlParser.getAttributeValue(null,XML_ATTR_NAME_DENYEMPTY);
    	String autoBreak = xmlParser.getAttributeValue(null,XML_ATTR_NAME_AUTOBREAK);
    
		setFormat(tempFS, xmlParser);
		String tempString = xmlParser.nextText();
		if (flag) {
			tempString = setText(tempString,null,0,tempFS);
			tempFS.text = tempString;
			// The run is skipped only when denyempty is true and the filled text is empty, so a
			// missing value drops both the run and its autobreak line break.
			if (!(tempFS.text.equals("")) || !("true".equals(denyEmptyData))) {
				addTextContent(tempFS);
				if ("true".equals(autoBreak)) {
					content.append(ENDCMD);
				}
			}
		}else {
			tempFS.text = tempString;
			// Here the test sees the unfilled template text, so denyempty only drops a body entry
			// whose template text itself is empty.
			if (!(tempFS.text.equals("")) || !("true".equals(denyEmptyData))) {
				fs.add(tempFS);
			}
		}
	}
    
    /**
     * Writes a QR code marker after filling placeholders in the node's text; empty text writes
     * nothing. Print QR mode 0 appends the marker line, the data line and three line breaks. Any
     * other mode appends only the marker line, so the data does not reach the buffer. XML errors
     * are printed here, while I/O errors go to the caller.
     */
    private void parseQrCode(XmlPullParser xmlParser) throws IOException {
    	FormatString tempFS = new FormatString();
		try {
			String tempString = xmlParser.nextText();
			tempString = setText(tempString,null,0,tempFS);
			if (TextUtils.isEmpty(tempString)) {
				return;
			}
			int printQrMode = ConfigMgr.getPrintQrMode();
			if (printQrMode == 0) {
				content.append(ENDCMD).append(XML_NAME_QRCODE_DATA_TAG).append(ENDCMD).append(tempString).append(ENDCMD).append(ENDCMD).append(ENDCMD);
			}else {
				content.append(ENDCMD).append(XML_NAME_QRCODE_DATA_TAG).append(ENDCMD);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one run as backtick, alignment letter, size letter, style letter, backtick, text. For
	 * example, center alignment with dw and bold true gives `cwb` before the text, and all
	 * defaults give `l`.
	 */
	private void addTextContent(FormatString tempFS) {
    	content.append(PREFIX).append(tempFS.align).append(tempFS.size).append(tempFS.style).append(SUFFIX).append(tempFS.text);
    }

	/*
	 * 根据align返回设置
	 */
    private String setAlign(String align){
    	// Any value other than center or right, including null, gives left.
    	String falign = ALIGN_LEFT;
    	if(align == null || align == "left"){
    		falign = ALIGN_LEFT;
    	} else if(align.equals("center")) {
    		falign = ALIGN_CENTER;
    	} else if(align.equals("right")) {
    		falign = ALIGN_RIGHT;
    	}
    	return falign;
    }

    /*
     * 根据strBig,strHigh返回设置
     */
    private String setSize(String strBig, String strHigh){
    	// dw alone gives w, dh alone gives h, both give t, and neither gives the empty default;
    	// the last check overrides the first two.
    	String fsize = SIZE_DEFAULT;
    	if(TRUE.equals(strBig)){
    		fsize = SIZE_WIDE;
    	}
    	if(TRUE.equals(strHigh)){
    		fsize = SIZE_HIGH;
    	}
    	if(TRUE.equals(strBig) && TRUE.equals(strHigh)){
    		fsize = SIZE_BIG;
    	}
    	return fsize;
    }

    /*
     * 根据strBig,strItalics返回设置
     */
    private String setStyle(String strBig, String strItalics){
    	// bold alone gives b, italics alone gives i, both give bi, and neither gives the empty
    	// default.
    	String fstyle = STYLE_DEFAULT;
    	if(TRUE.equals(strBig)){
    		fstyle = STYLE_BOLD;
    	}
    	if(TRUE.equals(strItalics)){
    		fstyle = STYLE_ITALICS;
    	}
    	if(TRUE.equals(strBig) && TRUE.equals(strItalics)){
    		fstyle = STYLE_BOLDANDITALICS;
    	}
    	return fstyle;
    }

    /*
     * 进行打印文本替换
     */
	private String setText(String strText, String ds, int index, FormatString tempFS){
		if(strText != null){
			int pos = -1;
			int tagPos = -1 ;
			int loop = 0 ;
			while(loop<8){
				loop ++ ;
				pos = strText.indexOf(SRCTAGSTART);        
				// The loop stops when no opening tag is left or no closing brace follows it.
				tagPos = strText.indexOf(SRCTAGEND, pos);
				if(tagPos <= pos || pos < 0 ){
					break;
				}
				String displayKey = strText.substring(pos+SRCTAGSTART.length(),tagPos);
				String textData = null;
				if (displayKey.equals("tab")) {
					textData = TAB;
				}else {
					if (ds == null) {
						textData = jsonObject.getString(displayKey);
					} else {
						textData = jsonObject.getJSONArray(ds).getJSONObject(index).getString(displayKey);
					}
				}
				if (textData == null) {
					textData = "";
				}
				// replace swaps every copy of this placeholder, so a key used twice takes only one
				// pass.
				strText = strText.replace(SRCTAGSTART+displayKey+SRCTAGEND, textData);
			}
			
			if (tempFS.fixwidth > 0) {
	    		strText = tabString(strText, tempFS.fixwidth, tempFS.talign);		
			}
		}
        return strText;
	}
	
	/**
	 * Pads text to fixWidth columns, counting width as GB2312 bytes so a Chinese character takes
	 * two. Text wider than fixWidth is kept whole, followed by a line break and fixWidth spaces.
	 * Otherwise right puts the spaces first, center puts the smaller half first, and anything else
	 * puts them after. For example, width 5 and text ab centered give one space, ab, two spaces.
	 */
	private String tabString(String strText, int fixWidth, String talign) {
		int length = -1;
		StringBuffer content = new StringBuffer();
		length = getLengthString(strText);
		if (length > fixWidth) {
			content.append(strText).append(ENDCMD);
			appendSpace(content,fixWidth);
		} else {
			int blankNum = fixWidth - length;
			if ("right".equals(talign)){
				appendSpace(content,blankNum);
				content.append(strText);
			} else if ("center".equals(talign)){
				appendSpace(content,blankNum/2);
				content.append(strText);
				appendSpace(content,blankNum - blankNum/2);
			} else {
				content.append(strText);
				appendSpace(content,blankNum);
			}
		}
		return content.toString();
	}
	
	
	private void appendSpace(StringBuffer content, int blankNum) {
    	for(int i=0;i<blankNum;i++){
    		content.append(SPACE);
    	}	
	}
	
	/**
	 * Any exception while encoding leaves the length at 0.
	 */
	private int getLengthString(String strText) {
		int length = 0;
		try {
			byte[] buf = strText.getBytes("gb2312");
			length = buf.length;
		} catch (Exception e) {}
		return length;
	}
	
	/*
	 * 设置 FormatString fs, XmlPullParser xmlParser
	 */
	private void setFormat(FormatString fs, XmlPullParser xmlParser){
		String tempStr = null;						
		fs.talign = xmlParser.getAttributeValue(null, XML_ATTR_NAME_TALIGN);
		
		tempStr = xmlParser.getAttributeValue(null, XML_ATTR_NAME_ALIGN);
		if(tempStr == null){
			tempStr = defaultAlign;
		}
		defaultAlign = tempStr;
		fs.align = setAlign(defaultAlign);
		
		tempStr = xmlParser.getAttributeValue(null, XML_ATTR_NAME_DOUBLEWIDTH);
		if(tempStr == null){
			tempStr = defaultDw;
		}
		defaultDw = tempStr;
		tempStr = xmlParser.getAttributeValue(null, XML_ATTR_NAME_DOUBLEHEIGHT);
		if(tempStr == null){
			tempStr = defaultDh;
		}
		defaultDh = tempStr;
		fs.size = setSize(defaultDw, defaultDh);
		 
		tempStr = xmlParser.getAttributeValue(null, XML_ATTR_NAME_BOLD);
		if(tempStr == null){
			tempStr = defaultBold;
		}
		defaultBold = tempStr;
		tempStr = xmlParser.getAttributeValue(null, "italics");
		if(tempStr == null){
			tempStr = defaultItalics;
		}
		defaultItalics = tempStr;
		fs.style = setStyle(defaultBold, defaultItalics);
		
		tempStr = xmlParser.getAttributeValue(null,XML_ATTR_NAME_FIXWIDTH);
		if(tempStr == null){
			tempStr = "0";//未定义则不缩进
		}
		// A missing fixwidth means no padding; a non-numeric value throws NumberFormatException,
		// which the parse methods do not catch.
		fs.fixwidth = Integer.valueOf(tempStr);
	}
	
	/**
	 * Runs on reset nodes and after each string-returning public parse; the content buffer is left
	 * untouched.
	 */
	private void resetFormat() {
		defaultAlign = null;
		defaultDw = null;
		defaultDh = null;
		defaultBold = null;
		defaultItalics = null;
	}
	
	/*
	 * 设置 FormatString fs, FormatString mfs
	 */
	private void setFormat(FormatString fs, FormatString mfs) {
		fs.align = mfs.align;
		fs.size = mfs.size;
		fs.style = mfs.style;
		fs.br = mfs.br;
	}
	/**
	 * 传入bitmap，支持打印bitmap
	 * @return 当前的bitmap
	 */
	public Bitmap getBitmap() {
		// Null after any template walk unless setBitmap is called again afterwards.
		return mBitmap;
	}
	/**
	 * 设置bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}
	
}
