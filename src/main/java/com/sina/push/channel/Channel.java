package com.sina.push.channel;

import com.sina.push.model.Command;

/**
 * 表示一条Push通道的抽象
 *
 */
public interface Channel
{
    
    /**
     * 开启该通道
     */
    void open();
    
    /**
     * 处理接收到的命令
     * 
     * @param command
     */
    void handle(Command command);
    
    /**
     * 关闭该通道
     */
    void close();
    
}
