package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// ===================== DRILL =====================
@Entity(tableName = "drill_bank")
data class Drill(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "drill_name") val drillName: String,
    val category: String?,
    @ColumnInfo(name = "category_id") val categoryId: Int?,
    val description: String?,
    @ColumnInfo(name = "default_duration") val defaultDuration: String?,
    @ColumnInfo(name = "created_by") val createdBy: String?,
    @ColumnInfo(name = "created_at") val createdAt: String?,
    @ColumnInfo(name = "image_path") val imagePath: String?,
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean = false,
    @ColumnInfo(name = "is_archived") val isArchived: Boolean = false
)
