package course;

/**
 * The course (planned route) being followed.
 */
public class CourseData {
}
