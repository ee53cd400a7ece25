/*
 * Turns a filter description in XML into one command string plus filter properties.
 * getFilterDataByXml reads parser events in document order. Property and texture tags fill a
 * FilterInfoData. Each Operate tag remembers its type attribute and appends a command keyword from
 * GetFilterByFilter. Each later OperatingParam body is split by getKepValueMap and rendered by
 * GetFilterCongif for the remembered type. The joined text becomes the FilterInfoData's filter
 * data, with #{...} placeholders left for FilterInfoData to resolve.
 */
package com.sysalor.okcut.bean;

import android.util.Xml;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BlendParseByXMl {
  public static final String XMl_Name = "make.xml";

  /**
   * Element and attribute names matched by the tag switch in getFilterDataByXml; matching is case
   * sensitive.
   */
  static final String XMl_Parse_Operate = "Operate";
  static final String XMl_Parse_Step = "Step";
  static final String XMl_Parse_OperatingParam = "OperatingParam";
  static final String XMl_Parse_Type = "type";
  /**
   * Texture slot tag names. FilterInfoData.GetString compares the id inside a
   * #{BlendTextureID:...} placeholder with these same strings, so a BlendTarget that names a slot
   * must use exactly one of them.
   */
  static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_1 = "FUNNY_TEXTURE_INDEX_1";
  static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_2 = "FUNNY_TEXTURE_INDEX_2";
  static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_3 = "FUNNY_TEXTURE_INDEX_3";
  static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_4 = "FUNNY_TEXTURE_INDEX_4";

  /**
   * Property tags whose text is copied into FilterInfoData. The numeric ones go through
   * Integer.parseInt, so non-integer text throws NumberFormatException out of getFilterDataByXml.
   */
  static final String XMl_Parse_Property_Name = "Name";
  static final String XMl_Parse_Property_Width = "Width";
  static final String XMl_Parse_Property_Height = "Height";
  static final String XMl_Parse_Property_ClientVersion = "ClientVersion";
  static final String XMl_Parse_Property_MaximumInput = "MaximumInput";
  static final String XMl_Parse_Property_Direction = "Direction";
  static final String XMl_Parse_Property_NeedFaceInfo = "NeedFaceInfo";
  static final String XMl_Parse_Property_SupportRealtimePreview = "SupportRealtimePreview";

  /**
   * Accepted values of an Operate tag's type attribute; each one chooses both the keyword in
   * GetFilterByFilter and the parameter layout in GetFilterCongif.
   */
  static final String Xml_Parse_Operate_Type_Filter_Keepblend = "Filter_Keepblend";
  static final String Xml_Parse_Operate_Type_Filter_KeepSelf = "Filter_KeepSelf";
  static final String Xml_Parse_Operate_Type_Filter_Custom_String = "Filter_Custom_String";
  static final String Xml_Parse_Operate_Type_Filter_Blur = "Filter_Blur";
  static final String Xml_Parse_Operate_Type_Filter_SwapKeep = "Filter_SwapKeep";
  static final String Xml_Parse_Operate_Type_Filter_TransformPos = "Filter_TransformPos";
  static final String Xml_Parse_Operate_Type_Filter_BlendAlpha = "Filter_BlendAlpha";
  static final String Xml_Parse_Operate_Type_Filter_Adjust = "Filter_Adjust";
  static final String Xml_Parse_Operate_Type_Filter_Blend = "Filter_Blend";

  /**
   * Keys looked up in the map that getKepValueMap builds from an OperatingParam body.
   */
  static final String Xml_parse_Filter_Blur_OP_BlurType = "BlurType";
  static final String Xml_parse_Filter_Blur_OP_BlendTargetType = "BlendTargetType";
  static final String Xml_parse_Filter_Blur_OP_BlendTarget = "BlendTarget";
  static final String Xml_parse_Filter_Blur_OP_BlendTargetType_TextureResource =
      "TextureResource";
  static final String Xml_parse_Filter_Blend_OP_BlendType = "BlendType";
  static final String Xml_parse_Filter_Blend_OP_RGBA = "BlendRGBA";
  static final String Xml_parse_Filter_Intensity = "Intensity";
  static final String Xml_parse_Filter_TransformPos_OP_Pos = "Pos";

  /*
    滤镜
  */
  public FilterInfoData getFilterDataByXml(InputStream inputStream) throws Exception {
    XmlPullParser xmlPullParser = Xml.newPullParser();
    xmlPullParser.setInput(inputStream, "UTF-8");
    int eventType = xmlPullParser.getEventType();

    //保存滤镜数据
    StringBuffer sb = new StringBuffer();
    //当前操作
    String CurrentOperate = "";//当前操作
    //【属性】
    FilterInfoData filterInfoData = new FilterInfoData();
    // CurrentOperate lives across iterations, so every OperatingParam is rendered with the type of
    // the nearest preceding Operate. One that comes before any Operate sees the empty initial type
    // and contributes only a space.
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        // Seeds the buffer with one space, so a document with no Operate tags still yields a
        // one-space filter string.
        case XmlPullParser.START_DOCUMENT:
          //解析前，添加一个空格
          sb.append(" ");
          break;
        case XmlPullParser.START_TAG:
          String tagname = xmlPullParser.getName();
          switch (tagname) {
            case XMl_Parse_Operate://操作str

              //获取命令参数
              for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                String attributeName = xmlPullParser.getAttributeName(i);
                // 0 marks the type attribute; every other attribute name gets -1 and is skipped.
                int temp = 0;
                switch (attributeName) {
                  case XMl_Parse_Type:
                    temp = 0;
                    break;
                  default:
                    temp = -1;
                    break;
                }
                // Only the first type attribute counts: the break leaves the attribute loop, so
                // one Operate appends at most one keyword. An Operate without a type keeps the
                // previous CurrentOperate.
                if (temp == 0) {
                  String attributeValue = xmlPullParser.getAttributeValue(i);
                  CurrentOperate = attributeValue;
                  //解析命令
                  sb.append(GetFilterByFilter(CurrentOperate));
                  break;
                }
              }
              break;
            // Step elements carry nothing used here; any elements nested in them still arrive as
            // their own START_TAG events.
            case XMl_Parse_Step://步骤int

              break;
            // Width and Height are read from filterInfoData at this moment, so for TransformPos
            // they must appear earlier in the document than the OperatingParam; otherwise the zero
            // defaults are used as divisors.
            case XMl_Parse_OperatingParam://参数string
              // nextText returns the element text and leaves the parser on its END_TAG, so the
              // next() at the bottom of the loop moves past this element.
              String CurrentParamstr = xmlPullParser.nextText();
              String FilterConfig = GetFilterCongif(CurrentOperate, CurrentParamstr,
                  filterInfoData.getProperty_Width(), filterInfoData.getProperty_Height());
              sb.append(FilterConfig);
              break;
            case XMl_Parse_Property_Name://名字string
              filterInfoData.setProperty_Name(xmlPullParser.nextText());
              break;
            case XMl_Parse_Property_Width:
              filterInfoData.setProperty_Width(Integer.parseInt(xmlPullParser.nextText()));
              break;
            case XMl_Parse_Property_Height:
              filterInfoData.setProperty_Height(Integer.parseInt(xmlPullParser.nextText()));
              break;
            case XMl_Parse_Property_ClientVersion:
              filterInfoData.setProperty_ClientVersion(Integer.parseInt(xmlPullParser.nextText()));
              break;
            case XMl_Parse_Property_MaximumInput:
              filterInfoData.setProperty_MaximumInput(Integer.parseInt(xmlPullParser.nextText()));
              break;
            case XMl_Parse_Property_Direction:
              filterInfoData.setProperty_Direction(Integer.parseInt(xmlPullParser.nextText()));
              break;
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
            // including "1", gives false.
            case XMl_Parse_Property_NeedFaceInfo:
              filterInfoData.setProperty_NeedFaceInfo(
                  Boolean.parseBoolean(xmlPullParser.nextText()));
              break;
            case XMl_Parse_Property_SupportRealtimePreview:
              filterInfoData.setProperty_SupportRealtimePreview(
                  Boolean.parseBoolean(xmlPullParser.nextText()));
              break;
            // Only the slot names are stored here; the TextureInfo objects that placeholders
            // resolve to are set on FilterInfoData separately.
            case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_1:
              filterInfoData.setFUNNY_TEXTURE_INDEX_1_Name(xmlPullParser.nextText());
              break;
            case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_2:
              filterInfoData.setFUNNY_TEXTURE_INDEX_2_Name(xmlPullParser.nextText());
              break;
            case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_3:
              filterInfoData.setFUNNY_TEXTURE_INDEX_3_Name(xmlPullParser.nextText());
              break;
            case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_4:
              filterInfoData.setFUNNY_TEXTURE_INDEX_4_Name(xmlPullParser.nextText());
              break;
            default:
              break;
          }
          break;
        case XmlPullParser.END_TAG:
          break;
        default:
          break;
      }
      eventType = xmlPullParser.next();
    }
    // The stored string still holds #{...} placeholders; FilterInfoData.getUsedFiterData
    // substitutes them.
    filterInfoData.setFilterData(sb.toString());

    return filterInfoData;
  }

  /*
          滤镜命令，映射
           */
  private String GetFilterByFilter(String filter) {
    // Unknown or empty types map to a single space, so the command stream stays space separated.
    String filterstr = " ";
    switch (filter) {
      case Xml_Parse_Operate_Type_Filter_Keepblend:
        filterstr = " @keepblend ";
        break;
      case Xml_Parse_Operate_Type_Filter_KeepSelf:
        filterstr = " @keepself ";
        break;
      case Xml_Parse_Operate_Type_Filter_Custom_String:
        // No trailing space: GetFilterCongif appends the trimmed custom text right after the @, so
        // a body of "  xyz " gives " @xyz ".
        filterstr = " @";
        break;
      case Xml_Parse_Operate_Type_Filter_Blur:
        filterstr = " @blur ";
        break;
      case Xml_Parse_Operate_Type_Filter_SwapKeep:
        filterstr = " @swapKeep ";
        break;
      case Xml_Parse_Operate_Type_Filter_TransformPos:
        filterstr = " @transformPos ";
        break;
      case Xml_Parse_Operate_Type_Filter_BlendAlpha:
        filterstr = " @blendAlpha ";
        break;
      case Xml_Parse_Operate_Type_Filter_Adjust:
        filterstr = " @adjust ";
        break;
      case Xml_Parse_Operate_Type_Filter_Blend:
        filterstr = " @blend ";
        break;
    }

    return filterstr;
  }

  /*
  解析滤镜命令xml的【参数】的内容
   */
  private String GetFilterCongif(String CurrentOperate, String xmlStep, int width, int height) {
    // Every branch that breaks gets one extra trailing space at the end of the method; the default
    // branch returns a lone space directly.
    String filterparamstr = "";

    switch (CurrentOperate) {
      case Xml_Parse_Operate_Type_Filter_Custom_String:
        // The custom text is passed through verbatim apart from trimming.
        filterparamstr = xmlStep.trim();
        break;
      case Xml_Parse_Operate_Type_Filter_KeepSelf:
      case Xml_Parse_Operate_Type_Filter_SwapKeep:
        // These commands take no parameters, so only spacing is emitted.
        filterparamstr = " ";
        break;
      case Xml_Parse_Operate_Type_Filter_Blend:
        Map<String, String> stringStringMap = getKepValueMap(xmlStep);
        String BlendType = stringStringMap.get(Xml_parse_Filter_Blend_OP_BlendType);
        String BlendTarget = stringStringMap.get(Xml_parse_Filter_Blur_OP_BlendTarget);
        String BlendTargetType = stringStringMap.get(Xml_parse_Filter_Blur_OP_BlendTargetType);
        String Intensity = stringStringMap.get(Xml_parse_Filter_Intensity);
        // BlendTargetType must be present because equals is called on it. A TextureResource target
        // is wrapped as a placeholder: BlendType=multiply; BlendTarget=FUNNY_TEXTURE_INDEX_1;
        // BlendTargetType=TextureResource; Intensity=80 gives "  multiply
        // #{BlendTextureID:FUNNY_TEXTURE_INDEX_1} 80 ". Any other target type is inserted as
        // written.
        if (BlendTargetType.equals(Xml_parse_Filter_Blur_OP_BlendTargetType_TextureResource)) {
          filterparamstr = "  " + BlendType + " #{BlendTextureID:" + BlendTarget + "} " + Intensity + " ";
        } else {
          filterparamstr = "  " + BlendType + " " + BlendTarget + " " + Intensity + " ";
        }
        break;
      case Xml_Parse_Operate_Type_Filter_BlendAlpha:
        Map<String, String> stringStringMap22 = getKepValueMap(xmlStep);
        // Same layout as Filter_Blend, except that the first token comes from the BlendRGBA key
        // instead of BlendType.
        String BlendType22 = stringStringMap22.get(Xml_parse_Filter_Blend_OP_RGBA);
        String BlendTarget22 = stringStringMap22.get(Xml_parse_Filter_Blur_OP_BlendTarget);
        String BlendTargetType22 = stringStringMap22.get(Xml_parse_Filter_Blur_OP_BlendTargetType);
        String Intensity22 = stringStringMap22.get(Xml_parse_Filter_Intensity);
        if (BlendTargetType22.equals(Xml_parse_Filter_Blur_OP_BlendTargetType_TextureResource)) {
          filterparamstr = "  " + BlendType22 + " #{BlendTextureID:" + BlendTarget22 + "} " + Intensity22 + " ";
        } else {
          filterparamstr = "  " + BlendType22 + " " + BlendTarget22 + " " + Intensity22 + " ";
        }
        break;
      case Xml_Parse_Operate_Type_Filter_Keepblend:
        Map<String, String> stringStringMap2 = getKepValueMap(xmlStep);
        String BlendType2 = stringStringMap2.get(Xml_parse_Filter_Blend_OP_BlendType);
        String Intensity2 = stringStringMap2.get(Xml_parse_Filter_Intensity);
        // Only the blend type and the intensity are emitted, for example " multiply 80 ".
        filterparamstr = " " + BlendType2 + " " + Intensity2 + " ";

        break;
      case Xml_Parse_Operate_Type_Filter_Blur:
        Map<String, String> stringStringMap0 = getKepValueMap(xmlStep);
        String BlurType = stringStringMap0.get(Xml_parse_Filter_Blur_OP_BlurType);
        String Intensity0 = stringStringMap0.get(Xml_parse_Filter_Intensity);
        // The intensity is not emitted directly but wrapped in #{BlurLevelData:...};
        // FilterInfoData.GetString later replaces every such placeholder with the same fixed text.
        filterparamstr = " "
            + BlurType
            + " #{BlurLevelData:"
            + Intensity0
            + "} ";
        break;
      case Xml_Parse_Operate_Type_Filter_TransformPos:

        Map<String, String> stringStringMap3 = getKepValueMap(xmlStep);
        String Pos = stringStringMap3.get(Xml_parse_Filter_TransformPos_OP_Pos);

        //将Pos解析，并转成对应的float值
        String[] s = Pos.split(",");
        Integer[] integers = String2Int(s);

        // Distance between the two points in pixels; it is divided by width and height below to
        // give a fraction of the image size.
        float disx = integers[4] - integers[0];
        float disy = integers[5] - integers[1];

        // (p0+p4)/width - 1 equals 2*(midpoint/width) - 1, which maps a midpoint in 0..width onto
        // -1..1. The cast makes the division float.
        float x = (float) (integers[0] + integers[4]) / width;
        float y = (float) (integers[1] + integers[5]) / height;
        x = x - 1;
        y = y - 1;

        // Two decimals with US symbols, so the decimal separator is a dot whatever the device
        // locale; DecimalFormat rounds half-even.
        DecimalFormat decimalFormat = new DecimalFormat("##0.00",
            DecimalFormatSymbols.getInstance(Locale.US));//格式化小数
        String fdisx = decimalFormat.format(disx / width);//返回的是String类型
        String fdisy = decimalFormat.format(disy / height);
        String fx = decimalFormat.format(x);
        String fy = decimalFormat.format(y);

        // Example: width 800, height 1000 and Pos 100,200,0,0,500,600 give disx 400 → 0.50, disy
        // 400 → 0.40, x 600/800-1 → -0.25 and y 800/1000-1 → -0.20, so " 100 0.50 0.40 -0.25 -0.20
        // " before the final space.
        filterparamstr = " 100 " + fdisx + " " + fdisy + " " + fx + " " + fy + " ";
        break;
      default:
        // Unknown types, including the empty initial type, return here and skip the trailing space
        // added below.
        return " ";
    }

    filterparamstr = filterparamstr + " ";

    return filterparamstr;
  }

  /*
   * 解析make.xml的参数，返回key，value对
   * 例如：BlendRGBA = B; BlendTarget = SoftLight; BlendTargetType = TextureResource; Intensity = 5;
   * */
  public Map<String, String> getKepValueMap(String xmlStep) {
    Map<String, String> map = new HashMap<>();
    // Segments are split on ; and then on =, and keys and values are trimmed. A segment without =
    // maps its key to null, text after a second = is dropped, a repeated key keeps its last value,
    // and a trailing ; adds nothing. Example: "BlendType = multiply; Intensity = 80" gives
    // {BlendType=multiply, Intensity=80}.
    String[] split = xmlStep.split(";");
    for (int m = 0; m < split.length; m++) {
      String step = split[m];
      if (step == null) {
        continue;
      }
      String[] s = step.split("=");
      String key = s[0].trim();
      String value = null;
      if (s.length > 1) {
        value = s[1].trim();
      }
      map.put(key, value);
    }

    return map;
  }

  Integer[] String2Int(String[] s) {
    // Each element is trimmed and parsed; non-integer text throws NumberFormatException, which
    // propagates out of getFilterDataByXml.
    Integer[] integers = new Integer[s.length];
    for (int i = 0; i < s.length; i++) {
      Integer integer = Integer.parseInt(s[i].trim());
      integers[i] = integer;
    }
    return integers;
  }
}
