/*
 * String keys for passing web page title, content and type, and image lists and positions between
 * screens, plus a default avatar image URL.
 */
package com.beldador.commonlib.module

/**
 * Same value as the TOKEN key in the key package, so either import reads the same stored token.
 */
const val TOKEN = "token"

// h5
const val WEB_TITLE = "web_title"
const val WEB_CONTENT = "web_content"

const val WEB_TYPE = "web_type"
const val IMAGES_PHOTO = "image_photo"
const val POSITION_PHOTO = "position_photo"


//默认图片
const val HEAD_ICON: String = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1469936466,199353487&fm=26&gp=0.jpg"
