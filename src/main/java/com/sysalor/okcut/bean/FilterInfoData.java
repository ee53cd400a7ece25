/*
 * Holds the properties and filter command string parsed from a filter XML, plus four texture
 * slots. BlendParseByXMl fills the properties, slot names and raw filter data, and callers then
 * attach TextureInfo objects. getUsedFiterData builds the final string by replacing each #{...}
 * placeholder through GetString, so the textures must be set before that call.
 */
package com.sysalor.okcut.bean;

public class FilterInfoData {
  //property_
  private String Property_Name = "";
  /**
   * Width and Height stay 0 until they are parsed; BlendParseByXMl divides by them for
   * TransformPos steps.
   */
  private int Property_Width = 0;
  private int Property_Height = 0;
  private int Property_ClientVersion = 0;
  private int Property_MaximumInput = 0;
  private int Property_Direction = 0;
  private boolean Property_NeedFaceInfo = false;
  /**
   * Only this flag defaults to true, so a file without the tag still reports realtime preview
   * support.
   */
  private boolean Property_SupportRealtimePreview = true;

  //贴图名
  private String FUNNY_TEXTURE_INDEX_1_Name = "";
  private String FUNNY_TEXTURE_INDEX_2_Name = "";
  private String FUNNY_TEXTURE_INDEX_3_Name = "";
  private String FUNNY_TEXTURE_INDEX_4_Name = "";
  //贴图信息
  private TextureInfo TextureInfo1;
  private TextureInfo TextureInfo2;
  private TextureInfo TextureInfo3;
  private TextureInfo TextureInfo4;

  /**
   * Raw command text from the parser, still containing #{BlendTextureID:...} and
   * #{BlurLevelData:...} placeholders.
   */
  private String FilterData = "";

  public String getProperty_Name() {
    return Property_Name;
  }

  public void setProperty_Name(String property_Name) {
    Property_Name = property_Name;
  }

  public int getProperty_Width() {
    return Property_Width;
  }

  public void setProperty_Width(int property_Width) {
    Property_Width = property_Width;
  }

  public int getProperty_Height() {
    return Property_Height;
  }

  public void setProperty_Height(int property_Height) {
    Property_Height = property_Height;
  }

  public int getProperty_ClientVersion() {
    return Property_ClientVersion;
  }

  public void setProperty_ClientVersion(int property_ClientVersion) {
    Property_ClientVersion = property_ClientVersion;
  }

  public int getProperty_MaximumInput() {
    return Property_MaximumInput;
  }

  public void setProperty_MaximumInput(int property_MaximumInput) {
    Property_MaximumInput = property_MaximumInput;
  }

  public int getProperty_Direction() {
    return Property_Direction;
  }

  public void setProperty_Direction(int property_Direction) {
    Property_Direction = property_Direction;
  }

  public boolean isProperty_NeedFaceInfo() {
    return Property_NeedFaceInfo;
  }

  public void setProperty_NeedFaceInfo(boolean property_NeedFaceInfo) {
    Property_NeedFaceInfo = property_NeedFaceInfo;
  }

  public boolean isProperty_SupportRealtimePreview() {
    return Property_SupportRealtimePreview;
  }

  public void setProperty_SupportRealtimePreview(boolean property_SupportRealtimePreview) {
    Property_SupportRealtimePreview = property_SupportRealtimePreview;
  }

  public String getFUNNY_TEXTURE_INDEX_1_Name() {
    return FUNNY_TEXTURE_INDEX_1_Name;
  }

  public void setFUNNY_TEXTURE_INDEX_1_Name(String FUNNY_TEXTURE_INDEX_1_Name) {
    this.FUNNY_TEXTURE_INDEX_1_Name = FUNNY_TEXTURE_INDEX_1_Name;
  }

  public String getFUNNY_TEXTURE_INDEX_2_Name() {
    return FUNNY_TEXTURE_INDEX_2_Name;
  }

  public void setFUNNY_TEXTURE_INDEX_2_Name(String FUNNY_TEXTURE_INDEX_2_Name) {
    this.FUNNY_TEXTURE_INDEX_2_Name = FUNNY_TEXTURE_INDEX_2_Name;
  }

  public String getFUNNY_TEXTURE_INDEX_3_Name() {
    return FUNNY_TEXTURE_INDEX_3_Name;
  }

  public void setFUNNY_TEXTURE_INDEX_3_Name(String FUNNY_TEXTURE_INDEX_3_Name) {
    this.FUNNY_TEXTURE_INDEX_3_Name = FUNNY_TEXTURE_INDEX_3_Name;
  }

  public String getFUNNY_TEXTURE_INDEX_4_Name() {
    return FUNNY_TEXTURE_INDEX_4_Name;
  }

  public void setFUNNY_TEXTURE_INDEX_4_Name(String FUNNY_TEXTURE_INDEX_4_Name) {
    this.FUNNY_TEXTURE_INDEX_4_Name = FUNNY_TEXTURE_INDEX_4_Name;
  }

  public TextureInfo getTextureInfo1() {
    return TextureInfo1;
  }

  /**
   * Slot 1 object, used when a placeholder names FUNNY_TEXTURE_INDEX_1; while it is null, such
   * placeholders resolve to nothing.
   */
  public void setTextureInfo1(TextureInfo textureInfo1) {
    TextureInfo1 = textureInfo1;
  }

  public TextureInfo getTextureInfo2() {
    return TextureInfo2;
  }

  public void setTextureInfo2(TextureInfo textureInfo2) {
    TextureInfo2 = textureInfo2;
  }

  public TextureInfo getTextureInfo3() {
    return TextureInfo3;
  }

  public void setTextureInfo3(TextureInfo textureInfo3) {
    TextureInfo3 = textureInfo3;
  }

  public TextureInfo getTextureInfo4() {
    return TextureInfo4;
  }

  public void setTextureInfo4(TextureInfo textureInfo4) {
    TextureInfo4 = textureInfo4;
  }

  public String getFilterData() {
    return FilterData;
  }

  public void setFilterData(String filterData) {
    FilterData = filterData;
  }

  public String getUsedFiterData() {
    // Scans left to right: text before each #{ is copied, the text up to the next } is replaced by
    // GetString, and scanning resumes after the }. With TextureInfo1 named a.png, " multiply
    // #{BlendTextureID:FUNNY_TEXTURE_INDEX_1} 80 " becomes " multiply  a.png  80 ".
    String temp = FilterData;
    String tart = "";
    while (true) {
      int i = temp.indexOf("#{");
      if (i >= 0) {
        String str1 = temp.substring(0, i);
        tart = tart + str1;

        int index = temp.indexOf("}", i);
        if (index > 0) {
          String sss = temp.substring(i + 2, index);

          String result = GetString(sss);
          tart = tart + result;

          temp = temp.substring(index + 1);
        } else {
          temp = temp.substring(i + 2);
        }
      } else {
        tart = tart + temp;
        break;
      }
    }

    return tart;
  }

  private String GetString(String itemlist) {
    // An empty placeholder #{} yields nothing, while one that holds only whitespace yields a
    // single space.
    if (itemlist == null || itemlist.isEmpty()) {
      return "";
    }

    itemlist = itemlist.trim();


    if (itemlist == null || itemlist.isEmpty()) {
      return " ";
    }

    if (itemlist.startsWith("BlendTextureID")) {
      // The placeholder needs exactly one colon. The part after it is matched with the four slot
      // names from BlendParseByXMl, and the matching file name comes back padded by spaces. An
      // unknown slot or an unset TextureInfo yields an empty string.
      String[] str = itemlist.split(":");
      if (str.length != 2) {
        return "";
      }
      String textureID = str[1].trim();
      if (BlendParseByXMl.XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_1.equals(textureID)
          && TextureInfo1 != null) {
        return " " + TextureInfo1.getTextureFileName() + " ";
      } else if (BlendParseByXMl.XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_2.equals(textureID)
          && TextureInfo2 != null) {
        return " " + TextureInfo2.getTextureFileName() + " ";
      } else if (BlendParseByXMl.XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_3.equals(textureID)
          && TextureInfo3 != null) {
        return " " + TextureInfo3.getTextureFileName() + " ";
      } else if (BlendParseByXMl.XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_4.equals(textureID)
          && TextureInfo4 != null) {
        return " " + TextureInfo4.getTextureFileName() + " ";
      }

      return "";
    }


    if (itemlist.startsWith("BlurLevelData")) {
      // The level inside the placeholder is ignored; every BlurLevelData placeholder becomes this
      // same fixed text.
      String temp = " 2  0.6 ";
      return temp;
    }

    // A placeholder with any other name is removed.
    return "";
  }
}
