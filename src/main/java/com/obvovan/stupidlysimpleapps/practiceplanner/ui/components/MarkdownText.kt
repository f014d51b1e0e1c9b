/*
 * Renders a small subset of Markdown as styled, tappable Compose text. The input goes through
 * DataSanitizer.sanitizeDescription, with a null result treated as empty, and is then split into
 * lines. Each line is either a "###" heading or is checked for an optional list marker and then
 * scanned for inline bold, italic and link spans, with the text between matches appended in the
 * base color. ClickableText shows the finished string, and a tap that lands on a "URL" annotation
 * opens that address with a view intent.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent as slateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DataSanitizer

@Composable
fun MarkdownText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    fontSize: TextUnit = 15.sp,
    headingFontSize: TextUnit = 18.sp,
    lineHeight: TextUnit = 22.sp
) {
    val context = LocalContext.current
    // A null result becomes "", which still yields one empty line and so an empty annotated
    // string.
    val sanitizedText = DataSanitizer.sanitizeDescription(text) ?: ""
    
    // Links are tagged with a "URL" string annotation so taps can open them
    val annotatedString = buildAnnotatedString {
        // lines() splits on "\n", "\r\n" and "\r", so line endings from any source give the same
        // layout.
        val lines = sanitizedText.lines()
        
        for ((index, line) in lines.withIndex()) {
            var remaining = line
            
            // Handle headings
            val headingMatch = Regex("^###\\s+(.*)").find(remaining)
            // Only "###" followed by whitespace counts as a heading, so "#" and "##" lines keep
            // their hashes as plain text. Heading text is not scanned for inline markup, so "###
            // **x**" shows the asterisks.
            if (headingMatch != null) {
                withStyle(SpanStyle(color = color, fontSize = headingFontSize, fontWeight = FontWeight.Bold)) {
                    append(headingMatch.groupValues[1])
                }
            } else {
                // Handle list items
                val listMatch = Regex("^[*\\-+]\\s+(.*)").find(remaining)
                // The marker must be followed by whitespace, so "*word*" at the start of a line
                // stays italic rather than becoming a bullet. For example, "- buy *milk*" becomes
                // "• buy " followed by an italic "milk".
                if (listMatch != null) {
                    withStyle(SpanStyle(color = color)) {
                        append("• ")
                    }
                    remaining = listMatch.groupValues[1]
                }
                
                // Process inline markdown
                val inlineRegex = Regex("(\\*\\*.*?\\*\\*|\\*.*?\\*|_.*?_|\\[.*?\\]\\(.*?\\))")
                // Offset into remaining of the first character not yet appended.
                var lastIndex = 0
                
                // The alternation is tried left to right at each position and each part is
                // non-greedy, so "**a** b" matches "**a**" as one bold span before the italic form
                // is tried.
                inlineRegex.findAll(remaining).forEach { matchResult ->
                    if (matchResult.range.first > lastIndex) {
                        withStyle(SpanStyle(color = color)) {
                            append(remaining.substring(lastIndex, matchResult.range.first))
                        }
                    }
                    val matchText = matchResult.value
                    
                    when {
                        // This case must stay ahead of the italic one, because a bold match also
                        // starts and ends with "*". For example, "**hi**" becomes substring(2, 4)
                        // = "hi". A bare "**" (an unclosed bold, or the start of "***") falls to
                        // the italic case.
                        matchText.length >= 4 && matchText.startsWith("**") && matchText.endsWith("**") -> {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold, color = color)) {
                                append(matchText.substring(2, matchText.length - 2))
                            }
                        }
                        (matchText.startsWith("*") && matchText.endsWith("*")) || 
                        (matchText.startsWith("_") && matchText.endsWith("_")) -> {
                            withStyle(SpanStyle(fontStyle = FontStyle.Italic, color = color)) {
                                append(matchText.substring(1, matchText.length - 1))
                            }
                        }
                        matchText.startsWith("[") && matchText.contains("](") && matchText.endsWith(")") -> {
                            val linkText = matchText.substringAfter("[").substringBefore("]")
                            val linkUrl = matchText.substringAfter("](").substringBefore(")")
                            // The annotation spans only the appended link text, and pop() closes
                            // it so that later text cannot match a tap.
                            pushStringAnnotation(tag = "URL", annotation = linkUrl)
                            withStyle(SpanStyle(color = slateBlueAccent, textDecoration = TextDecoration.Underline, fontWeight = FontWeight.Bold)) {
                                append(linkText)
                            }
                            pop()
                        }
                    }
                    // range.last is inclusive, hence the +1.
                    lastIndex = matchResult.range.last + 1
                }
                
                // Appends any text after the last match, or the whole line when nothing matched.
                if (lastIndex < remaining.length) {
                    withStyle(SpanStyle(color = color)) {
                        append(remaining.substring(lastIndex))
                    }
                }
            }
            
            // A newline goes only between lines, so the text never ends with an extra blank line.
            if (index < lines.size - 1) {
                withStyle(SpanStyle(color = color)) {
                    append("\n")
                }
            }
        }
    }
    
    // This style sets the body size, and heading spans override it with headingFontSize.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = MaterialTheme.typography.bodyLarge.copy(
            color = color,
            fontSize = fontSize,
            lineHeight = lineHeight
        ),
        overflow = overflow,
        maxLines = maxLines,
        onClick = { offset ->
            annotatedString.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { annotation ->
                try {
                    // startActivity throws when no app can handle the URI. The catch logs the
                    // error, so a tap on a bad link does not crash the screen.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item))
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    )
}
