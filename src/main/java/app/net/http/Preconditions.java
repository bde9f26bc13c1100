package app.net.http;

public class Preconditions {
  /**
   * 检查是否为接口
   * @param service 需要检查的类
   * @param <T> 范型
   */
  public static <T> void validateApiInterface(Class<T> service){
    if (!service.isInterface()){
      throw new IllegalArgumentException("API declarations must be interfaces.");
    }else if (service.getInterfaces().length > 0){
      throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
    }
  }

  /**
   * 检查对象是否为空，为空抛对空指针
   * @param reference 需要检查的对象
   * @param errorMessage 为空时将抛出携带此描述的异常
   * @param <T> 范型
   * @return 返回非空的对象
   */
  public static <T> T checkNotNull(T reference, String errorMessage){
    if(reference == null){
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
