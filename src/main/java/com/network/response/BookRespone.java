/*
 * Reply envelope shaped like BaseResponse, except that result is declared as List<T>. code
 * likewise starts at -1 until it is assigned.
 */
package com.network.response;

import java.util.List;

public class BookRespone<T> {

    /**
     * code : 0
     * errorId :
     * message :
     * result : [{"month":1,"year":2017},{"month":1,"year":2018},{"month":1,"year":2019},{"month":1,"year":2020},{"month":1,"year":2021},{"month":1,"year":2022},{"month":1,"year":2023},{"month":1,"year":2024},{"month":1,"year":2025},{"month":1,"year":2026},{"month":1,"year":2027},{"month":1,"year":2028},{"month":1,"year":2029},{"month":1,"year":2030},{"month":1,"year":2031},{"month":1,"year":2032},{"month":1,"year":2033},{"month":1,"year":2034},{"month":1,"year":2035},{"month":1,"year":2037},{"month":1,"year":2038},{"month":1,"year":2039},{"month":1,"year":2040}]
     */

    public int code = -1;
    public String errorId;
    public String message;
    /**
     * In the sample, result is a list of month and year entries, one per year.
     */
    public List<T> result;

}
