// Stand-in for the online location-platform client's CommentJsonReader: JSON readers for a shop detail's comment part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class CommentJsonReader extends BaseParser<Object> {
}
