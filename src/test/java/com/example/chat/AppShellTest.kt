/*
 * Starts the app, checks the first screen and that the settings tab leads to MCP and recycle-bin
 * entries.
 */
package com.example.chat

import org.junit.Test

class AppShellTest : AppTest() {
    @Test
    fun startsOnContactsAndOpensSettings() {
        waitText("联系人")
        waitText("设置")
        println("---- first screen ----\n" + screenText())
        click("设置")
        waitText("MCP 工具管理")
        waitText("回收站")
    }
}
