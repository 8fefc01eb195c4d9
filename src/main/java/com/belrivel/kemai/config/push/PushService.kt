package com.belrivel.kemai.config.push

import cn.jpush.android.service.JCommonService

/**
 *  极光推送接受消息
 */
class PushService : JCommonService()
