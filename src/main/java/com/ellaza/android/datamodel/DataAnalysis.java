package com.ellaza.android.datamodel;

import android.util.Xml;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.widget.lazyloading.DataResult;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/***************************************************************************
 * 搜索服务应答的解析。
 * 应答为 XML：列表应答的每条记录是一个元素（poi、line、seg、station、comment、city、type），
 * 字段是记录的子元素或属性；单条应答的字段是文档中的元素。坐标为加密的数字串
 * （{@link #getLocationNum(String)}）。简介与地点评论是以分隔符分开的文本。
 * 不能解析时返回 null。
 ***************************************************************************/
public class DataAnalysis
{

	/**
	 * 数字编码为字母串（请求参数中的坐标）
	 */
	public static String getEncryptNum(int num)
	{
		return Utils.getEncryptNum(num);
	}

	/**
	 * 字母串还原为数字
	 */
	public static int getLocationNum(String str)
	{
		return Utils.getLocationNum(str);
	}

	public static String encodeUTF8(String str)
	{
		return Utils.encodeUTF8(str);
	}

	/**
	 * POI 列表：poi 记录（nid, name, address, phone, city, type, link, lat, lon）
	 */
	public static Vector<POIObject> getREQ_POI_LIST2(String data)
	{
		// Null or ill-formed text returns null. A well-formed document without poi elements gives
		// an empty vector.
		List<Map<String, String>> records = readRecords(data, "poi");
		if (records == null)
			return null;
		Vector<POIObject> pois = new Vector<POIObject>();
		for (Map<String, String> r : records)
		{
			pois.add(toPoi(r));
		}
		return pois;
	}

	/**
	 * 公交站点列表：与 POI 列表相同，每条标为站点
	 */
	public static Vector<POIObject> getREQ_STATION_LIST(String data)
	{
		// The station flag is set after parsing, so a null from the POI parse passes straight
		// through.
		Vector<POIObject> pois = getREQ_POI_LIST2(data);
		if (pois != null)
		{
			for (POIObject poi : pois)
			{
				poi.setStation(true);
			}
		}
		return pois;
	}

	/**
	 * 逆地理编码的地点：name, address, city, lat, lon
	 */
	public static POIObject getGeoCoding(String data)
	{
		// A document without a city field counts as a failed lookup and returns null, even when a
		// name and coordinates are present.
		Map<String, String> fields = readFields(data);
		if (fields == null || fields.get("city") == null)
			return null;
		return toPoi(fields);
	}

	/**
	 * 逆地理编码的城市名
	 */
	public static String getGeoCodingCity(String data)
	{
		// Returns null both when parsing fails and when no city element or attribute exists.
		Map<String, String> fields = readFields(data);
		return fields == null ? null : fields.get("city");
	}

	/**
	 * 公交换乘方案列表：line 记录（name, dis 公里, link）
	 */
	public static Vector<BusLine> getREQ_BUSCHANGE_LIST(String data)
	{
		List<Map<String, String>> records = readRecords(data, "line");
		if (records == null)
			return null;
		Vector<BusLine> lines = new Vector<BusLine>();
		for (Map<String, String> r : records)
		{
			BusLine line = new BusLine();
			line.setName(r.get("name"));
			// A missing or non-numeric dis becomes 0.0, so a zero distance can also mean there is
			// no value.
			line.setDis(toDouble(r.get("dis")));
			line.setLink(r.get("link"));
			lines.add(line);
		}
		return lines;
	}

	/**
	 * 公交换乘方案的详情：dis 与 seg 记录（action, info）
	 */
	public static BusDetail getREQ_BUSCHANGE_DETAIL2(String data)
	{
		// The text is parsed twice, once flattened for the top-level dis and once for the seg
		// records. readFields keeps the first value of each name in document order, so the
		// top-level dis must come before any same-named element inside a seg.
		Map<String, String> fields = readFields(data);
		List<Map<String, String>> records = readRecords(data, "seg");
		if (fields == null || records == null)
			return null;
		BusDetail detail = new BusDetail();
		detail.setDis(toDouble(fields.get("dis")));
		for (Map<String, String> r : records)
		{
			BusDetail.SegInfo seg = new BusDetail.SegInfo();
			// An action that is missing or not an integer becomes 0.
			seg.setAction(toInt(r.get("action")));
			seg.setInfo(r.get("info"));
			detail.getSegInfos().add(seg);
		}
		return detail;
	}

	/**
	 * 驾车（routeType 2）或步行（6）路线的详情，应答为 UTF-8 的 XML，格式同公交换乘详情
	 */
	public static BusDetail getREQ_DRIVE_DETAIL(byte[] data, int routeType)
	{
		try
		{
			// An exception while decoding or parsing, including a null array, returns null instead
			// of a partial detail.
			return getREQ_BUSCHANGE_DETAIL2(new String(data, "UTF-8"));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 公交线路的站点：station 记录（name, link）
	 */
	public static Vector<BusPoint> getREQ_BUS_lINE_POINTS(String data)
	{
		List<Map<String, String>> records = readRecords(data, "station");
		if (records == null)
			return null;
		Vector<BusPoint> points = new Vector<BusPoint>();
		for (Map<String, String> r : records)
		{
			BusPoint point = new BusPoint();
			point.setNameLine(r.get("name"));
			point.setLink(r.get("link"));
			points.add(point);
		}
		return points;
	}

	/**
	 * 各城市的热门关键字：city 记录（属性 name，"common" 为所有城市），其下每个 key 为一个关键字
	 */
	public static HashMap<String, ArrayList<String>> getREQ_MAPBARKEY(String data)
	{
		try
		{
			XmlPullParser parser = newParser(data);
			HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
			ArrayList<String> keys = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG)
				{
					if ("city".equals(parser.getName()))
					{
						// Each city start tag opens a new list that receives the key elements that
						// follow. A repeated city name replaces the earlier list in the map, and
						// key elements before the first city are dropped.
						keys = new ArrayList<String>();
						result.put(parser.getAttributeValue(null, "name"), keys);
					}
					else if ("key".equals(parser.getName()) && keys != null)
					{
						// nextText leaves the parser on the key's end tag, so the following next()
						// continues after the element.
						keys.add(parser.nextText());
					}
				}
				event = parser.next();
			}
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 周边分类：type 元素（属性 name, code, expand），一级分类下嵌套二级分类
	 */
	public static ArrayList<InfoTypeObject> getREQ_MAPBARHOT(String data)
	{
		try
		{
			XmlPullParser parser = newParser(data);
			ArrayList<InfoTypeObject> result = new ArrayList<InfoTypeObject>();
			// stack holds the chain of type elements that are currently open, and its top is the
			// parent of the next type found. For example, <type name="A"><type name="B"/></type>
			// puts A in the result and B among A's children.
			ArrayList<InfoTypeObject> stack = new ArrayList<InfoTypeObject>();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG && "type".equals(parser.getName()))
				{
					InfoTypeObject type = new InfoTypeObject();
					type.setTypeName(parser.getAttributeValue(null, "name"));
					type.setTypeCode(parser.getAttributeValue(null, "code"));
					type.setExpandFlag(parser.getAttributeValue(null, "expand"));
					if (stack.isEmpty())
						result.add(type);
					else
						stack.get(stack.size() - 1).getChildren().add(type);
					stack.add(type);
				}
				else if (event == XmlPullParser.END_TAG && "type".equals(parser.getName()))
				{
					// Every type end tag pops its own entry, which keeps the stack in step with
					// the element nesting.
					stack.remove(stack.size() - 1);
				}
				event = parser.next();
			}
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 登录结果：state, uid, username, nickname, pwd（加密的密码）, lasttime, addcent, totalcent, totalcomment
	 */
	public static LogonInfos getLogon(String data)
	{
		Map<String, String> fields = readFields(data);
		if (fields == null)
			return null;
		LogonInfos info = new LogonInfos();
		// state and the counts fall back to 0 when they are absent or not numeric, while string
		// fields stay null.
		info.setState(toInt(fields.get("state")));
		info.setUid(fields.get("uid"));
		info.setUserName(fields.get("username"));
		info.setNickName(fields.get("nickname"));
		info.setEncryptPassword(fields.get("pwd"));
		info.setLastLogonTime(fields.get("lasttime"));
		info.setLogonAddCent(toInt(fields.get("addcent")));
		info.setTotalCent(toInt(fields.get("totalcent")));
		info.setTotalComment(toInt(fields.get("totalcomment")));
		return info;
	}

	/**
	 * 注册结果：与登录结果相同
	 */
	public static LogonInfos getRegister(String data)
	{
		// Register responses use the same field names as logon, so the same parse applies.
		return getLogon(data);
	}

	/**
	 * 一页评论：total（评论总数）与 comment 记录（username, nickname, content, time, value）
	 */
	public static DataResult<CommentInfo> getAllCommentinfos(String data)
	{
		Map<String, String> fields = readFields(data);
		List<Map<String, String>> records = readRecords(data, "comment");
		if (fields == null || records == null)
			return null;
		DataResult<CommentInfo> result = new DataResult<CommentInfo>();
		result.values = new ArrayList<CommentInfo>();
		// maxItems takes the server's total, while values holds only the comment records present
		// in this response.
		result.maxItems = toInt(fields.get("total"));
		for (Map<String, String> r : records)
		{
			CommentInfo info = new CommentInfo();
			info.setUserName(r.get("username"));
			info.setNickName(r.get("nickname"));
			info.setContent(r.get("content"));
			info.setTime(r.get("time"));
			info.setValue((float) toDouble(r.get("value")));
			result.values.add(info);
		}
		return result;
	}

	/**
	 * 发表评论的结果：state, centstate, cent
	 */
	public static CommentReturnInfo getAddCommentInfo(String data)
	{
		Map<String, String> fields = readFields(data);
		if (fields == null)
			return null;
		CommentReturnInfo info = new CommentReturnInfo();
		info.setCommentState(toInt(fields.get("state")));
		info.setCommentCentState(toInt(fields.get("centstate")));
		info.setCommentCent(toInt(fields.get("cent")));
		return info;
	}

	/**
	 * 地点的评论数（count）与平均评分（cent）写入 poi
	 */
	public static void getCommentCountAndCent(String data, POIObject poi)
	{
		Map<String, String> fields = readFields(data);
		// Leaves poi untouched when the response cannot be parsed or poi is null.
		if (fields == null || poi == null)
			return;
		poi.setCommentCount(toInt(fields.get("count")));
		poi.setCommentCent((float) toDouble(fields.get("cent")));
	}

	/**
	 * 地点简介：文本以 split 分为 简介、评论链接
	 */
	public static POIObject getPoiObject(String data, String split)
	{
		POIObject poi = new POIObject();
		// split is a regular expression, and the limit -1 keeps trailing empty fields. For
		// example, "intro##link" with "##" gives detail "intro" and link "link", while text
		// without the separator becomes the detail alone.
		String[] fields = data.split(split, -1);
		poi.setDetail(fields[0].trim());
		if (fields.length > 1)
			poi.setLink(fields[1].trim());
		return poi;
	}

	/**
	 * 地点评论：每行一条，以 split 分为 用户、时间、内容；返回显示用的文本
	 */
	public static String getPoiComment(String data, String split)
	{
		StringBuilder sb = new StringBuilder();
		// Blank lines are skipped, and entries are separated by an empty line. With split "\\|",
		// the line "a|b|c" becomes "a  b", a newline and then "c". A line with fewer than three
		// fields is kept as trimmed text.
		for (String line : data.split("\n"))
		{
			if (line.trim().length() == 0)
				continue;
			String[] fields = line.split(split, -1);
			if (sb.length() > 0)
				sb.append("\n\n");
			if (fields.length >= 3)
				sb.append(fields[0].trim()).append("  ").append(fields[1].trim()).append("\n").append(fields[2].trim());
			else
				sb.append(line.trim());
		}
		return sb.toString();
	}

	private static POIObject toPoi(Map<String, String> r)
	{
		POIObject poi = new POIObject();
		poi.setNid(r.get("nid"));
		poi.setName(r.get("name"));
		poi.setAddress(r.get("address"));
		poi.setPhone(r.get("phone"));
		poi.setRegionName(r.get("city"));
		poi.setTypeName(r.get("type"));
		poi.setLink(r.get("link"));
		// Coordinates are decoded only when both are present. Otherwise lat and lon keep whatever
		// value a new POIObject starts with.
		if (r.get("lat") != null && r.get("lon") != null)
		{
			poi.setLat(getLocationNum(r.get("lat")));
			poi.setLon(getLocationNum(r.get("lon")));
		}
		return poi;
	}

	/**
	 * A new parser is built on each call, so each reader starts at the beginning of the string.
	 */
	private static XmlPullParser newParser(String data) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(data));
		return parser;
	}

	/**
	 * 文档中每个只含文本的元素的文本（同名取第一个），以及所有元素的属性
	 */
	private static Map<String, String> readFields(String data)
	{
		if (data == null)
			return null;
		try
		{
			XmlPullParser parser = newParser(data);
			Map<String, String> fields = new HashMap<String, String>();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG)
				{
					for (int i = 0; i < parser.getAttributeCount(); i++)
					{
						// putFirst keeps the first value, so an attribute wins over any later
						// element or attribute with the same name anywhere in the document.
						putFirst(fields, parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					String name = parser.getName();
					// After a start tag the parser moves on once. The element becomes a field only
					// when a TEXT event is followed directly by an END_TAG. Container elements,
					// whose text is whitespace before a child tag, and empty elements are
					// therefore not recorded.
					event = parser.next();
					if (event == XmlPullParser.TEXT)
					{
						String text = parser.getText();
						event = parser.next();
						if (event == XmlPullParser.END_TAG)
							putFirst(fields, name, text.trim());
					}
					// continue skips the trailing next() because event already holds an
					// unprocessed event, which may be the next start tag.
					continue;
				}
				event = parser.next();
			}
			return fields;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 名为 tag 的每条记录：属性与子元素的文本
	 */
	private static List<Map<String, String>> readRecords(String data, String tag)
	{
		if (data == null)
			return null;
		try
		{
			XmlPullParser parser = newParser(data);
			List<Map<String, String>> records = new ArrayList<Map<String, String>>();
			Map<String, String> record = null;
			int depth = 0;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG)
				{
					// A record opens only when none is already open, so a same-named element
					// nested inside a record does not start a new one. Its depth marks where the
					// record's direct children sit.
					if (record == null && tag.equals(parser.getName()))
					{
						record = new HashMap<String, String>();
						depth = parser.getDepth();
						for (int i = 0; i < parser.getAttributeCount(); i++)
						{
							record.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						records.add(record);
					}
					else if (record != null && parser.getDepth() == depth + 1)
					{
						String name = parser.getName();
						event = parser.next();
						if (event == XmlPullParser.TEXT)
						{
							// Child text overwrites an attribute or an earlier child with the same
							// name, unlike readFields, which keeps the first. Elements more than
							// one level below the record are ignored.
							record.put(name, parser.getText().trim());
						}
						// continue reprocesses the event just read, which may be the child's end
						// tag or the next start tag.
						continue;
					}
				}
				else if (event == XmlPullParser.END_TAG && record != null && parser.getDepth() == depth
						&& tag.equals(parser.getName()))
				{
					// A record closes only at its own end tag at the recorded depth.
					record = null;
				}
				event = parser.next();
			}
			return records;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static void putFirst(Map<String, String> fields, String name, String value)
	{
		if (!fields.containsKey(name))
			fields.put(name, value);
	}

	private static int toInt(String s)
	{
		try
		{
			// Null input throws inside the try and, like malformed text, gives 0. For example, "
			// 12 " gives 12 and "1.5" gives 0.
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	private static double toDouble(String s)
	{
		try
		{
			// Uses the same fallback as toInt: null or malformed text gives 0.0.
			return Double.parseDouble(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
