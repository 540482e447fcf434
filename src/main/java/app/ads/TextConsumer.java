package app.ads;

/**
 * 自定义消费者（Consumer）接口，模拟 Java8 的 Consumer<String> 功能
 * <p>
 * 用于处理某个字符串输入，无返回值
 */
public interface TextConsumer {

    /**
     * 接收一个字符串并进行处理。
     *
     * @param content 要处理的字符串内容
     */
    void accept(String content);
}
