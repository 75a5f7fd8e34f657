package org.dranotia.fluxon.parser;

/**
 * 一条顶层语句的解析结果
 */
public class ParseResult {
}
