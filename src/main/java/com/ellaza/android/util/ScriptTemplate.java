/*
 * Expands a template string by replacing each ${key} span with a value from resolve and each
 * name(args) span with a value from resolveWithArgs, with a settable fallback resolver for keys
 * and formats it does not handle. render builds one regex from the token patterns and scans tokens
 * in order with findNext. Each opening token's parse scans ahead to its closer, resolves the
 * enclosed text and stores the replacement on the closing node. Nodes form a backward chain
 * through parent (the previous token) and next (a closer's link to its opener), and the final
 * SCRIPT_END node walks that chain to rebuild the output. The matcher is instance state that
 * render sets, so findNext only works inside render, and render calls on one instance must not
 * overlap; any RuntimeException while parsing makes render return the raw template.
 */
package com.ellaza.android.util;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.account.DeviceInfo;
import com.ellaza.android.util.account.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简单的脚本模版实现，模板语言。<br>
 * {@code ${name}} 格式，表示name为一个变量，取值时由 {@link #resolve(String)} 处理，
 * 未取到值时交给 {@link #fallbackResolver} 处理。如果仍未取到值，默认值设定为空字符串。<br>
 * {@code format(args)} 格式，括号前的文本作为 format，括号内的文本作为 args，
 * 交给 {@link #resolveWithArgs(String, String)} 处理。<br>
 * 解析出错时，返回原模板。<br>
 * 
 * <p>
 * <b>目前实现了的脚本 key：</b>
 * <ul>
 * <li>${mac}：设备的MAC地址；</li>
 * <li>${ver_name}：固定为 Android；</li>
 * <li>${ver}、${versionCode}：版本号；</li>
 * <li>${imei}：IMEI；</li>
 * <li>${imsi}：IMSI；</li>
 * <li>${channelName}：渠道名；</li>
 * <li>${appCode}：应用代码；</li>
 * <li>${cityName}：所在城市名称，未知时为“全国”；</li>
 * <li>${cityNameService}：保存的城市名称（URL编码）；</li>
 * <li>${longitude}：所在经纬度；</li>
 * <li>${specialSignature}：基于MAC地址的签名；</li>
 * <li>${guid}：guid；</li>
 * <li>${user_account}、${user_id}、${user_token}：用户账号、用户号以及用户代码；</li>
 * <li>authMapbarInnerActivity(user_account,user_id,user_token)：
 * 将各 key 的值拼接后签名。</li>
 * </ul>
 * 
 * @see VariableResolver
 */
public class ScriptTemplate implements VariableResolver {

	/**
	 * Each token kind carries its literal text, the regex fragment that buildPattern joins, and a
	 * parse step; SCRIPT_START and SCRIPT_END use the no-argument constructor, so their text and
	 * pattern stay null and they never match input.
	 */
	private enum ScriptKeyType {
		DOLLAR_PARENTHESIS_START("${", "[$][{]", 1) {
			@Override
			ScriptNode parse(ScriptTemplate template, ScriptNode start) {
				// Complete inner pairs are consumed inside findNext, so the node returned here is
				// the next unpaired token, which must be the matching `}`; reaching the end of
				// input yields a SCRIPT_END node and the throw below.
				ScriptNode result = template.findNext(start);
				// assert the text is `}`
				if (DOLLAR_PARENTHESIS_END != result.getType()) {
					// The snippet window is clamped to the template: for a 30-character template
					// ending in `${x`, result is SCRIPT_END at 30..30, so the window runs from 20
					// to 30.
					throw new RuntimeException("script key not a \""
							+ DOLLAR_PARENTHESIS_END.getText() + "\". nearby "
							+ template.getTemplate().substring(
									result.getStart() > 10 ? result.getStart() - 10 : 0,
									result.getEnd() < template.getTemplate().length() - 10 ? result.getEnd() + 10 : template.getTemplate().length())
							+ " .");
				}
				// For `${f(a)}` the result of the call is already on the `)` node, so the built
				// text is kept as-is instead of being looked up again through resolve.
				if (result.containsParenthesisStart(start)) {
					result.setText(result.buildTextUntil(start));
					// Linking the closer back to its opener lets buildTextUntil and
					// containsParenthesisStart jump over the raw text inside the pair.
					result.setNext(start);
				} else {
					// For `a${mac}b` the raw text between the opener's end (3) and the closer's
					// start (6) is `mac`, which is resolved and stored as the closer's text.
					result.setText(template.resolve(result.buildTextUntil(start)));
					result.setNext(start);
				}
				return result;
			}
		},
		/**
		 * Closers return themselves with next unset, which tells findNext to hand them back to the
		 * opener that is scanning for them.
		 */
		DOLLAR_PARENTHESIS_END("}", "[}]", 0) {
			@Override
			ScriptNode parse(ScriptTemplate template, ScriptNode start) {
				return start;
			}
		},
		PARENTHESIS_START("(", "[(]", 1) {
			@Override
			ScriptNode parse(ScriptTemplate template, ScriptNode start) {
				ScriptNode result = template.findNext(start);
				// assert the text is `)`
				if (PARENTHESIS_END != result.getType()) {
					throw new RuntimeException("script key not a \""
							+ PARENTHESIS_END.getText() + "\". nearby " + result.getStart() + " .");
				}
				// The arguments are the raw text between `(` and `)`, with any nested `${...}`
				// values already substituted.
				String text = result.buildTextUntil(start);
				// The format name is everything from the end of the previous token, or from the
				// template start, up to `(`: in `x f(a)` it is `x f`, and buildTextUntil later
				// leaves that span out of the output. If resolveWithArgs returns null, setText
				// ignores it, so the call renders as an empty string.
				result.setText(template.resolveWithArgs(start.getTextFrom(start.getParent()), text));
				result.setNext(start);
				return result;
			}
		},
		PARENTHESIS_END(")", "[)]", 0) {
			@Override
			ScriptNode parse(ScriptTemplate template, ScriptNode start) {
				return start;
			}
		},
		SCRIPT_START {
			@Override
			ScriptNode parse(ScriptTemplate template, ScriptNode start) {
				return null;
			}
		},
		SCRIPT_END {
			@Override
			ScriptNode parse(ScriptTemplate template, ScriptNode start) {
				return null;
			}
		};

		private static final int OPEN_DEPTH = 1;
		private static final int CLOSE_DEPTH = 0;
		private String pattern;
		private String text = null;
		private int depth = OPEN_DEPTH;

		private ScriptKeyType() {
		}

		private ScriptKeyType(String text, String pattern, int depth) {
			this();
			this.text = text;
			this.pattern = pattern;
			this.depth = depth;
		}
		
		/**
		 * Called only with a regex match, which always equals one of the first four texts, so the
		 * loop returns before it reaches SCRIPT_START, whose text is null.
		 */
		public static ScriptKeyType fromText(String text) {
			for (int i = 0; i < values().length; i++) {
				if (values()[i].getText().equals(text)) {
					return values()[i];
				}
			}
			return null;
		}

		String getText() {
			return text;
		}

		int getDepth() {
			return depth;
		}

		String getPattern() {
			return pattern;
		}

		abstract ScriptNode parse(ScriptTemplate template, ScriptNode start);
	}

	/**
	 * One matched token: start and end are its match offsets, parent is the token found just
	 * before it, text holds the replacement for a closed pair (empty otherwise), and next links a
	 * closer to its opener.
	 */
	private class ScriptNode {
		private int start = 0;
		private int end = 0;
		private ScriptKeyType type = null;
		private ScriptNode parent = null;
		private StringBuilder text = new StringBuilder();
		private ScriptNode next = null;

		private ScriptNode(int start, int end, ScriptKeyType type, ScriptNode parent) {
			super();
			this.start = start;
			this.end = end;
			this.type = type;
			this.parent = parent;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public ScriptKeyType getType() {
			return type;
		}

		public ScriptNode getParent() {
			return parent;
		}

		public String getText() {
			return text.toString();
		}

		/**
		 * A null value is ignored, leaving the earlier text, which is empty unless set before.
		 */
		public void setText(String text) {
			if (text != null) {
				this.text.replace(0, this.text.length(), text);
			}
		}

		public void prependText(String text) {
			if (text != null) {
				this.text.insert(0, text);
			}
		}

		public void appendText(String text) {
			if (text != null) {
				this.text.append(text);
			}
		}

		public ScriptNode getNext() {
			return next;
		}

		public void setNext(ScriptNode next) {
			this.next = next;
		}

		/**
		 * 检查从该 node 沿父元素到 stopAt 之间是否包括 `(`。
		 * 
		 * @param stopAt
		 *            检查到此 node 为止。
		 * @return 如果包括，则返回 true
		 */
		public boolean containsParenthesisStart(ScriptNode stopAt) {
			// Walks the same path as buildTextUntil: it checks the node itself, then hops from
			// each parent through that parent's next to an opener, and stops after reaching stopAt
			// or at a parent with no next.
			boolean result = false;
			ScriptNode prev = this;
			ScriptNode parent = getParent();
			boolean loop = true;
			while(loop) {
				if (prev.getType() == ScriptKeyType.PARENTHESIS_START) {
					result = true;
					break;
				}
				if (parent == stopAt) {
					loop = false;
				}
				// A parent has no next when it is an opener or the start node, and that ends the
				// walk.
				if ((prev = parent.getNext()) == null) {
					// parent 为首个元素
					break;
				}
				parent = prev.getParent();
			}
			return result;
		}

		/**
		 * 返回模板中 root 结束位置到本元素开始位置之间的字符串。
		 * @param root
		 * @return
		 */
		public String getTextFrom(ScriptNode root) {
			// For the SCRIPT_START root the end is 0, so the slice begins at the start of the
			// template.
			return template.substring(root.getEnd(),
					this.getStart());
		}

		/**
		 * 从当前 node 到 root 之间构建文本。
		 * @param root
		 * @return
		 */
		public String buildTextUntil(ScriptNode root) {
			// Builds right to left: at each step it prepends the raw text between the parent and
			// the current node, then the parent's stored replacement; hopping from a closer to its
			// opener's parent drops the raw text inside the pair.
			ScriptNode prev = this;
			StringBuilder sb = new StringBuilder();
			ScriptNode parent = getParent();
			boolean loop = true;
			while(loop) {
				// Text before a `(` is the format name, already passed to resolveWithArgs, so it
				// is not copied into the output.
				if ( prev.getType() != ScriptKeyType.PARENTHESIS_START) {
					sb.insert(0, prev.getTextFrom(parent));
				}
				sb.insert(0, parent.getText());
				if (parent == root) {
					loop = false;
				}
				if ((prev = parent.getNext()) == null) {
					break;
				}
				parent = prev.getParent();
			}
			return sb.toString();
		}
	}
	
	/**
	 * Set by render and advanced by every findNext call.
	 */
	private Matcher matcher = null;
	private String template = null;
	private VariableResolver fallbackResolver = null;
	UserSessionManager userManager;
	LocationManager2 poiManager;

	public ScriptTemplate(String template) {
		super();
		this.template = template;
		// Both managers are fetched once here and read by each resolve call.
		this.userManager = UserController.InstanceHolder.instance.getUserLoginManager();
		this.poiManager = LocationManager2.getInstance();
	}

	@Override
	public String resolve(String key) {
		String result = null;
		UserInfo userInfo = userManager.getUserInfo();
		
		if ("mac".equals(key)) {
			result = DeviceUtil.getMacSource();
		} else if ("imei".equals(key)) {
			result =  ((NaviApplication) GlobalUtil.getContext()).getStoragePath();
		} else if ("imsi".equals(key)) {
			// Branches that return directly skip the fallback and the empty-string default, so
			// these values, null included, are returned unchanged.
			return DeviceInfo.getImsi(GlobalUtil.getContext());

		} else if ("versionCode".equals(key)) {
			result = DeviceUtil.getAppVersionCodeString(GlobalUtil.getContext());
			
		} else if ("channelName".equals(key)) {
			result = AppUtils.getChannelName();

		} else if ("appCode".equals(key)) {
			result = AppConstants.MAPBAR_TRINITY_KEY;

		} else if ("specialSignature".equals(key)) {
			// The MAC source joined with a fixed suffix is signed through FileNameUtil.sign.
			result = FileNameUtil.sign(DeviceUtil.getMacSource()
					+ "YOUR_SIGNATURE_SALT");

		} else if ("cityName".equals(key)) {
			Poi poi = poiManager.getMyPoi();
			if (poi != null) {
				if (!StringUtil.isEmpty(poi.getCity())) {
					return poi.getCity();
				} else {
					return "全国";
				}
			} else {
				return "全国";
			}
		} else if ("cityNameService".equals(key)) {
			result = ManagerPrefs.lastCity.get();
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> " + result);
			}
			// An empty saved city becomes 全国 before it is encoded as UTF-8 percent form.
			if (StringUtil.isEmpty(result)) {
				result = "全国";
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> " + result);
			}
			try {
				return URLEncoder.encode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// 一般不会发生
				e.printStackTrace();
				return result;
			}
		} else if ("longitude".equals(key)) {
			Poi poi = poiManager.getMyPoi();
			if (poi != null) {
				// The output has the form `(lon,lat)`: if getLon and getLat return 116 and 39, the
				// result is `(116,39)`; with no POI the method returns null.
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("(").append(poi.getLon()).append(",")
						.append(poi.getLat()).append(")");
				result = sBuilder.toString();
			}
			return result;
		} else if ("user_account".equals(key)) {
			return userInfo.getAccount();
		} else if ("user_id".equals(key)) {
			return userInfo.getUserId();
		} else if ("user_token".equals(key)) {
			return userInfo.getUserToken();
		} else if ("ver_name".equals(key)) {
			return "Android";
		} else if ("ver".equals(key)) {
			return DeviceUtil.getAppVersionCodeString(GlobalUtil.getContext());
		} else if ("guid".equals(key)) {
			return GUIDController.getRandomGUID(GlobalUtil.getContext());
			
		}
		
		// The fallback is consulted only when no branch above produced a value.
		if (result == null && fallbackResolver != null) {
			result = fallbackResolver.resolve(key);
		}
		if (result == null) {
			result = "";// 默认赋值为""
		}
		return result;
	}

	/**
	 * 处理带有格式的参数，如：
	 * authMapbarInnerActivity(user_account,user_id,user_token)。
	 * @param format 为括号前的格式名称。
	 * @param arg 为括号中的变量，以 , 分割。
	 */
	@Override
	public String resolveWithArgs(String format, String arg) {
		String result = null;
		if ("authMapbarInnerActivity".equals(format)) {
			StringBuilder sBuilder = new StringBuilder();

			// The split does not trim, so `user_id, user_token` looks up ` user_token`, which
			// matches no key and ends up as the fallback value or an empty string.
			String[] args = arg.split(",");
			for (int i = 0; i < args.length; i++) {
				sBuilder.append(resolve(args[i]));
			}
			sBuilder.append("YOUR_INNER_ACTIVITY_SALT");
			result = FileNameUtil.sign(sBuilder.toString());
		}
		// Any other format goes to the fallback; without a fallback, null is returned.
		if (result == null && fallbackResolver != null) {
			result = fallbackResolver.resolveWithArgs(format, arg);
		}
		return result;
	}

	public String render() {
		try {
			// A fresh matcher on each call lets render run again on the same instance; the joined
			// pattern is `[$][{]|[}]|[(]|[)]`.
			matcher = Pattern.compile(this.buildPattern()).matcher(this.template);
			ScriptNode start = new ScriptNode(0, 0,
					ScriptKeyType.SCRIPT_START, null);
			ScriptNode current = findNext(start);
			// findNext returns here only at the end of input or at a closer with no opener, so the
			// loop keeps scanning past such closers.
			while (!ScriptKeyType.SCRIPT_END.equals(current.getType())) {
				current = findNext(current);
			}
			return current.buildTextUntil(start);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return this.template;
		}
	}

	private ScriptNode findNext(ScriptNode current) {
		// Each call advances the shared matcher, and nested pairs recurse, so stack depth grows
		// with the number of tokens.
		boolean find = matcher.find();
		if (Log.isLoggable(LogTag.SCRIPT, Log.VERBOSE)) {
			Log.d(LogTag.SCRIPT, "find -->> " + find);
		}
		ScriptNode result = null;
		if (find) {
			String group = matcher.group();
			int start = matcher.start();
			int end = matcher.end();
			ScriptKeyType scriptKeyType = ScriptKeyType.fromText(group);
			if (Log.isLoggable(LogTag.SCRIPT, Log.VERBOSE)) {
				Log.d(LogTag.SCRIPT, " -->> group=" + group + ",start=" + start + ",end="
						+ end + ",scriptKeyType=" + scriptKeyType);
			}
			// The new node's parent is the token passed in, which is the one found just before it.
			result = new ScriptNode(start, end, scriptKeyType, current);
			result = scriptKeyType.parse(this, result);
			// getText never returns null, so only next decides: a node with next set is a
			// completed pair and scanning continues past it, while a plain closer has no next and
			// goes back to the caller.
			result = result.getText() == null || result.getNext() == null ? result
					: findNext(result);
		} else {
			// Placing SCRIPT_END at the template length lets getTextFrom copy the tail after the
			// last token.
			result = new ScriptNode(getTemplate().length(), getTemplate().length(),
					ScriptKeyType.SCRIPT_END, current);
		}
		return result;
	}

	private String buildPattern() {
		StringBuilder sBuilder = new StringBuilder();
		ScriptKeyType[] values = ScriptKeyType.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].getPattern() == null) {
				continue;
			}
			if (sBuilder.length() != 0) {
				sBuilder.append("|");
			}
			sBuilder.append(values[i].getPattern());
		}
		return sBuilder.toString();
	}

	public String getTemplate() {
		return template;
	}
	
	public void setFallbackResolver(VariableResolver fallbackResolver) {
		this.fallbackResolver = fallbackResolver;
	}
}
