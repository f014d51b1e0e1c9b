package com.obvovan.stupidlysimpleapps.practiceplanner.util

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A utility object that applies markdown syntax to a selection of text
 * inside a [TextFieldValue], or prefixes the current line with list/header markers.
 */
object MarkdownFormatter {

    fun applyFormat(current: TextFieldValue, action: MarkdownFormatAction): TextFieldValue {
        return when (action) {
            MarkdownFormatAction.BOLD -> wrapSelection(current, "**", "**", "bold text")
            MarkdownFormatAction.ITALIC -> wrapSelection(current, "*", "*", "italic text")
            // HEADER is always level 3, which gives the line prefix "### ".
            MarkdownFormatAction.HEADER -> applyHeader(current, 3)
            MarkdownFormatAction.BULLET_LIST -> applyBulletList(current)
            MarkdownFormatAction.LINK -> wrapSelection(current, "[", "](https://example.com)", "link text")
        }
    }

    private fun wrapSelection(
        current: TextFieldValue,
        prefix: String,
        suffix: String,
        defaultPlaceholder: String
    ): TextFieldValue {
        val text = current.text
        val selection = current.selection

        return if (selection.collapsed) {
            // No selection. Insert prefix, placeholder, suffix at cursor position
            val before = text.substring(0, selection.start)
            val after = text.substring(selection.start)
            val newText = before + prefix + defaultPlaceholder + suffix + after

            // Calculate positions to select the default placeholder text
            val newSelectionStart = selection.start + prefix.length
            val newSelectionEnd = newSelectionStart + defaultPlaceholder.length

            TextFieldValue(
                text = newText,
                selection = TextRange(newSelectionStart, newSelectionEnd)
            )
        } else {
            // User has highlighted a range of text
            val min = selection.min
            val max = selection.max

            val before = text.substring(0, min)
            val selectedText = text.substring(min, max)
            val after = text.substring(max)

            val newText = before + prefix + selectedText + suffix + after

            // Adjust the selection range to include the newly added markers
            val newSelectionStart = min + prefix.length
            // The end shifts by the prefix only, because the suffix sits after the selection. For
            // example, ITALIC on 2..6 selects 3..7.
            val newSelectionEnd = max + prefix.length

            TextFieldValue(
                text = newText,
                selection = TextRange(newSelectionStart, newSelectionEnd)
            )
        }
    }

    private fun applyHeader(current: TextFieldValue, level: Int = 3): TextFieldValue {
        val prefix = "#".repeat(level) + " "
        return applyLinePrefix(current, prefix)
    }

    private fun applyBulletList(current: TextFieldValue): TextFieldValue {
        val prefix = "- "
        return applyLinePrefix(current, prefix)
    }

    private fun applyLinePrefix(current: TextFieldValue, prefix: String): TextFieldValue {
        val text = current.text
        val selection = current.selection

        return if (selection.collapsed) {
            // Find start of current line
            val cursorIndex = selection.start
            // Searching from cursorIndex - 1 puts a cursor just after a newline on the new line.
            // At cursor 0 the search finds nothing, so the line starts at 0.
            val lineStartIndex = text.lastIndexOf('\n', cursorIndex - 1).let { index ->
                if (index == -1) 0 else index + 1
            }

            val before = text.substring(0, lineStartIndex)
            val after = text.substring(lineStartIndex)

            val newText = before + prefix + after
            TextFieldValue(
                text = newText,
                selection = TextRange(cursorIndex + prefix.length)
            )
        } else {
            // Apply prefix to all lines covering the highlighted section
            // The selection is widened back to the start of its first line, where the first
            // prefix goes.
            val min = text.lastIndexOf('\n', selection.min - 1) + 1
            val max = selection.max

            val before = text.substring(0, min)
            val selectedText = text.substring(min, max)
            val after = text.substring(max)

            // Prefix each line in the selection
            val newSelectedLines = selectedText.lines().joinToString("\n") { line ->
                if (line.isBlank() || line.startsWith(prefix)) {
                    line
                } else {
                    prefix + line
                }
            }

            val newText = before + newSelectedLines + after
            val newSelectionStart = min
            // The selection covers the rewritten lines. For example, "a\nb" with "- " becomes 7
            // characters.
            val newSelectionEnd = newSelectionStart + newSelectedLines.length

            TextFieldValue(
                text = newText,
                selection = TextRange(newSelectionStart, newSelectionEnd)
            )
        }
    }
}
