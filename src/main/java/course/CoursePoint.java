package course;

/**
 * One point of a course.
 */
public class CoursePoint {
}
