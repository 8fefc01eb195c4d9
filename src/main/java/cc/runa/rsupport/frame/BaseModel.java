package cc.runa.rsupport.frame;

/**
 * MVP 的 Model 层
 */
public interface BaseModel {
}
