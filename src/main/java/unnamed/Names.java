package unnamed;

/** 문자열 집합 */
public final class Names {
    /** 문자열 저장 테이블 */
    public static String[] names;
}
