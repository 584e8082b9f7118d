package mappingparser.utility;

/**
 * <p>
 * 文件名：ITypeMap.java
 * </p>
 */
public interface ITypeMap {

}
