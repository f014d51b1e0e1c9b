package com.obvovan.stupidlysimpleapps.practiceplanner.util

/**
 * Enum representing available markdown formatting actions.
 */
enum class MarkdownFormatAction {
    /**
     * Every constant must have a branch in MarkdownFormatter.applyFormat's exhaustive when.
     */
    BOLD,
    ITALIC,
    HEADER,
    BULLET_LIST,
    LINK
}
